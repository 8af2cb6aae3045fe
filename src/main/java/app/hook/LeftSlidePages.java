package app.hook;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * The host classes that may own the sidebar's common-functions state: SidebarInjector takes a
 * field of the left-slide fragment, or of its SidebarDataManager, as a row owner only when the
 * field's type is named here (and declares eight MutableState fields).
 */
public abstract class LeftSlidePages {
    // Guess: the state holder of the left-slide page; nothing else in the module names it.
    public static final Set<String> classNames = SetsKt.setOf("com.dragon.read.leftslidepage.SidebarState");
}
