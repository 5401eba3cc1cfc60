package hk.ralteto.schoolinkdev.base;

import androidx.fragment.app.Fragment;

import hk.ralteto.schoolinkdev.R;

/**
 * BaseActionBarActivity's content changes on the UI thread: 0 push (back stack), 1 add over the
 * current content (back stack), 2 replace without a back stack entry.
 */
public class ContentChangeTask implements Runnable {
    private final BaseActionBarActivity activity;
    private final Fragment content;
    private final int type;

    public ContentChangeTask(BaseActionBarActivity activity, Fragment content, int type) {
        this.activity = activity;
        this.content = content;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // Set here too: onBackStackChanged skips the first push after showNextContent.
                activity.mContent = content;
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, content).addToBackStack(null).commit();
                break;
            case 1:
                activity.mContent = content;
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, content).addToBackStack(null).commit();
                break;
            case 2:
                // No back stack change follows, so mContent is set here.
                activity.mContent = content;
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, content).commit();
                break;
        }
    }
}
