// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (MultiImageSelector
// library): lists the image files under the public Pictures and DCIM folders (and a camera entry
// when a camera app exists); returns up to the allowed number of chosen paths in EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lists the image files found recursively under the public Pictures and DCIM folders, with a
 * camera row first when a camera app exists, and returns the chosen absolute paths in
 * EXTRA_RESULT. The field offset shifts list positions past that camera row. With a limit of one,
 * a tap returns at once. Otherwise taps check rows, and the done button returns every checked
 * path. A camera shot comes back as the only choice.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView list;
    private int max;
    private int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        boolean camera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)
                && new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) != null;
        ArrayList<String> labels = new ArrayList<>();
        if (camera) {
            labels.add("拍照");
            offset = 1;
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        for (String path : paths) {
            labels.add(new File(path).getName());
        }
        // The rows show only the file names in a plain list, with no thumbnails or folder picker
        // like the library's grid.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(max > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<>(this, max > 1 ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < offset) {
                    list.setItemChecked(position, false);
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (max == 1) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(paths.get(position - offset));
                    finishWith(one);
                } else if (list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (max > 1) {
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> chosen = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        if (list.isItemChecked(i + offset)) {
                            chosen.add(paths.get(i));
                        }
                    }
                    finishWith(chosen);
                }
            });
            root.addView(done);
        }
        setContentView(root);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private void finishWith(ArrayList<String> chosen) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, chosen));
        finish();
    }

    /** The camera's preview bitmap is saved to the cache and returned as the only choice. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        one.add(file.getAbsolutePath());
        finishWith(one);
    }
}
