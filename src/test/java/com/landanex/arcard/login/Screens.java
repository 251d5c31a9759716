package com.landanex.arcard.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landanex.arcard.TestSupport;
import com.landanex.arcard.util.Constants;
import com.tuo.customview.VerificationCodeView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** What the login and account tests share: following the app from screen to screen, and a user's taps. */
public final class Screens {

    private Screens() {
    }

    /**
     * A user's tap, a while after the last one: Constants.isFastClick refuses taps within a second of the last
     * accepted one by the wall clock (the app's classes are not on Robolectric's clock), so that is forgotten first.
     */
    public static void tap(View view) {
        try {
            Field last = Constants.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Waits until the app starts an activity of the class, skipping others it started, and returns its intent. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(cls.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = TestSupport.nextStarted()) != null) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the activity the app started, as Android would. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** A view of the fragment in the given frame, once the fragment is there. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, int frame, int id) {
        TestSupport.waitFor("the screen in its frame", () -> {
            ViewGroup f = activity.findViewById(frame);
            return f != null && f.findViewById(id) != null;
        });
        return (V) ((ViewGroup) activity.findViewById(frame)).findViewById(id);
    }

    /** Types a code into the code boxes as a user would, one character at a time. */
    public static void typeCode(VerificationCodeView codeView, String code) {
        EditText input = null;
        for (int i = 0; i < codeView.getChildCount(); i++) {
            if (codeView.getChildAt(i) instanceof EditText) {
                input = (EditText) codeView.getChildAt(i);
            }
        }
        input.setText("");
        for (char c : code.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }
}
