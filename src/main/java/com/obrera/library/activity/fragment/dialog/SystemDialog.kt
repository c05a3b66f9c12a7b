/*
 * Declares an empty marker interface with no members.
 */
package com.obrera.library.activity.fragment.dialog

interface SystemDialog
