package app.gate;

/**
 * The screen whose web view a horizontal fling moves back or forward in
 * (see {@link SwipeNavigationListener}).
 */
public interface GestureHost {
}
