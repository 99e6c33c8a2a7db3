// Stand-in for ezy.ui.view.RoundButton (RoundButton library): a plain Button usable from XML.
package ezy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundButton extends Button {
    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
