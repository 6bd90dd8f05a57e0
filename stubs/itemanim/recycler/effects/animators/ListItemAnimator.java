package itemanim.recycler.effects.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Stands in for the list item animators of itemanim.recycler.effects (also named a.a.a.b.* by
 * the shrinker), which no registry here serves: the support library's DefaultItemAnimator
 * (fading rows in and out, sliding moved ones) does that work.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
