/*
 * Stand-in for the support library's Fragment in the host app, over the platform Fragment that
 * Robolectric runs: only the view callbacks that the module hooks.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;

/**
 * Extends the platform Fragment here; androidx's Fragment does not.
 */
public class Fragment extends android.app.Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
