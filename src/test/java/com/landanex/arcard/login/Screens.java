package com.landanex.arcard.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.landanex.arcard.TestSupport;
import com.tuo.customview.VerificationCodeView;

import org.robolectric.Robolectric;


/** What the login and account tests share: following the app from screen to screen, and typing codes. */
public final class Screens {

    private Screens() {
    }

    /** Opens the activity the app started, as Android would. */
    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, TestSupport.started(cls)).setup().get();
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
