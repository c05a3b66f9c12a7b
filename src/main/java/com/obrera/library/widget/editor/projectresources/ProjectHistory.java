/*
 * Keeps an undo/redo history of paired forward and back actions, with a cursor that counts how
 * many records are currently applied. Undo reads the back action just before the cursor and moves
 * it left, while redo reads the forward action at the cursor and moves it right. Every read and
 * write of the list and cursor happens under one lock, and adding or moving posts the action to
 * Events.editorHistoryChanged.
 */
package com.obrera.library.widget.editor.projectresources;

import com.obrera.library.services.Events;
import com.obrera.library.widget.editor.editaction.EditAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProjectHistory {

    private final List<Record> list = new ArrayList<>();
    /**
     * Stays within 0..list.size(); records at index position and later are the redo tail.
     */
    private int position = 0;
    private final Object lock = new Object();

    @Inject
    public ProjectHistory() {}
    private EditAction back() {
        synchronized (lock) {
            // With 3 records and position 3, this returns record 2's actionBack and leaves
            // position at 2.
            return !getHasBack() ? null : list.get(--position).actionBack;
        }
    }

    private void notifyChanged(EditAction action) {
        Events.editorHistoryChanged.postValue(action);
    }

    private EditAction forward() {
        synchronized (lock) {
            // With position 2 of 3 records, this returns record 2's actionForward and leaves
            // position at 3.
            return !getHasForward() ? null : list.get(position++).actionForward;
        }
    }

    /**
     * Adding after an undo drops the redo tail: with 5 records at position 2, records 2 to 4 are
     * removed, the new one goes to index 2 and position becomes 3. The forward action is returned
     * for chaining.
     */
    public <T extends EditAction> T add(T actionForward, EditAction actionBack) {
        synchronized (lock) {
            //Remove item if we made new history after using back
            while (list.size() > position)
                list.remove(position);

            list.add(new Record(actionForward, actionBack));
            position = list.size();
            notifyChanged(actionForward);
        }
        return actionForward;
    }

    public boolean getHasBack() {
        synchronized (lock) {
            return position > 0;
        }
    }

    public boolean getHasForward() {
        synchronized (lock) {
            return position < list.size();
        }
    }

    /**
     * Both actions are compared by reference, not equals.
     */
    public boolean isLast(EditAction actionForward, EditAction actionBack) {
        synchronized (lock) {
            return !list.isEmpty()
                    && list.get(list.size() - 1).actionBack == actionBack
                    && list.get(list.size() - 1).actionForward == actionForward;
        }
    }

    public EditAction move(boolean backwards) {

        // back() and forward() take the same lock again; this works because Java monitors are
        // reentrant.
        synchronized (lock) {
            EditAction action = backwards ? back() : forward();
            if (action != null) {
                notifyChanged(action);
            }
            return action;
        }
    }

    /**
     * Drops the last record only when both actions match by reference. The cursor moves back only
     * if it was past that record: size 3 at position 3 becomes size 2 at position 2, while
     * position 1 stays at 1.
     */
    public void removeIfLast(EditAction actionForward, EditAction actionBack) {
        if (list.isEmpty())
            return;

        synchronized (lock) {
            if (isLast(actionForward, actionBack)) {
                int position = list.size() - 1;
                list.remove(position);
                if (this.position > position)
                    this.position--;
            }
        }
    }
    private class Record {

        final EditAction actionForward;
        final EditAction actionBack;

        Record(EditAction actionForward, EditAction actionBack) {
            this.actionForward = actionForward;
            this.actionBack = actionBack;
        }
    }
}
