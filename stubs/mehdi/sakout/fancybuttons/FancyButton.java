/*
 * Stand-in for the FancyButtons library's FancyButton, which no registry reachable here serves:
 * a plain Button that shows the word given by android:text.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
