// Stand-in for com.google.zxing.CaptureActivity (a camera QR/barcode scanner, not available
// here): the code is typed into a field instead of scanned and returned as the "rawResult" extra.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("输入单号");
        code.setSingleLine();
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("rawResult", text));
                finish();
            }
        });
        root.addView(code);
        root.addView(done);
        setContentView(root);
    }
}
