/*
 * Same vertical slide and fade as InRightDownTransformer with the offset sign flipped, so the left
 * page sinks below and the right page sits above and drops into place.
 */
package com.quavemex.horticulture.subjectline;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InRightUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            view.setTranslationY(pageHeight * (-position));
            view.setAlpha(1 + position);
        } else if (position <= 1) { // (0,1]
            // At position 0.25 on an 800 px page this gives -200 px and alpha 0.75.
            view.setTranslationY(view.getHeight() * (-position));
            view.setAlpha(1 - position);
        } else {
            view.setTranslationY(0); // [+1,+Infinity)
            view.setAlpha(1);
        }
    }
}
