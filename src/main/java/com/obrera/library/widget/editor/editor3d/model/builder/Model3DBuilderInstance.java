/*
 * Wraps one Model3DBuilder for an item and tracks whether its model has been built. create()
 * splits an item into the wrappers it needs. buildBackground preloads assets, and build produces
 * and registers the model. get() returns the built instance or, for ItemNs items, a placeholder
 * that borrows another wrapper's finished model.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

import java.util.Collections;
import java.util.List;

public class Model3DBuilderInstance {
	private final Item item;
	private final Model3DBuilder builder;
	private final float zOffset;

	private Model3DInstance instance = null;
	private boolean complete = false;
	private Model3DInstance placeholder = null;

	private Model3DBuilderInstance(final Item item, final Model3DBuilderFactory factory, final boolean isOnActiveFloor, final float zOffset, final boolean ceiling, final WallsBuilder3D.WallPart wallPart){
		this.zOffset = zOffset;
		builder = factory.factory(item, zOffset, isOnActiveFloor, ceiling, wallPart);
		// A factory that returns null means there is nothing to build, so the wrapper counts as
		// complete at once and build() does nothing.
		if(builder == null){
			complete = true;
		}
		this.item = item;
	}

	public static void create(final List<Model3DBuilderInstance> builders, @NonNull final Item item, final Model3DBuilderFactory factory, final boolean isOnActiveFloor, final float zOffset){
		// Walls get five wrappers, one per wall part; other items get one for the whole item, and
		// rooms get a second one with ceiling set.
		if(item instanceof ItemWall){
			Collections.addAll(builders,
				new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, WallsBuilder3D.WallPart.AllExceptSides),
				new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, WallsBuilder3D.WallPart.SideIndoor),
				new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, WallsBuilder3D.WallPart.SideOutdoor),
				new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, WallsBuilder3D.WallPart.CloseStart),
				new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, WallsBuilder3D.WallPart.CloseEnd)
			);
		}else {
			final WallsBuilder3D.WallPart part = WallsBuilder3D.WallPart.All;
			builders.add(new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, false, part));
			if (item instanceof ItemRoom) {
				builders.add(new Model3DBuilderInstance(item, factory, isOnActiveFloor, zOffset, true, part));
			}
		}
	}

	/**
	 * Creates a wrapper with no item, whose factory ignores its arguments and always yields a
	 * Model3DBuilderPlaceholder.
	 */
	public static Model3DBuilderInstance createBuilderPlaceholder(){
		return new Model3DBuilderInstance(null, new Model3DBuilderFactory() {
			@Override
			public Model3DBuilder factory(Item item, float yOffset, boolean groundOnActiveFloor, boolean ceiling, WallsBuilder3D.WallPart wallPart) {
				return new Model3DBuilderPlaceholder();
			}
		}, false, 0, false, WallsBuilder3D.WallPart.All);
	}

	public void build(final Application application, final AssetManager3D manager){
		// complete only records that a build was attempted; it is set even when registration gives
		// no model, and in that case instance stays null, so a later call builds again.
		if(builder != null && instance == null) {
			final Model3D model = manager.registerModel(builder.build(application, manager));
			if(model != null) {
				instance = new Model3DInstance(application, builder, item, model, zOffset, manager, false);
			}
			complete = true;
		}
	}

	public void buildBackground(final AssetManager3D manager){
		if(builder != null && instance == null) {
			builder.buildBackground(manager);
		}
	}

	public Model3DInstance get(final Application application, @NonNull final Model3DBuilderInstance builder, final AssetManager3D manager){
		if(instance != null){
			return instance;
		}
		// The placeholder is made once, only for ItemNs items with their own builder, and only
		// after the other wrapper has completed with a model; it reuses that builder and model at
		// this item's zOffset.
		if(this.builder != null && placeholder == null && builder.getIsComplete() && builder.getModelInstance() != null && item instanceof ItemNs){
			placeholder = new Model3DInstance(application, builder.builder, item, builder.getModelInstance().model, zOffset, manager, false);
		}
		// Returns null while there is neither an instance nor a placeholder.
		return placeholder;
	}

	public Model3DBuilder getBuilder() {
		return builder;
	}

	public boolean getIsComplete() {
		return complete;
	}

	public Item getItem(){
		return item;
	}

	public Model3DInstance getModelInstance(){
		return instance;
	}
}
