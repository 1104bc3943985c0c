/*
 * Reads one page image from the app's assets into a crop view. On Share, it writes only the
 * cropped region to a fixed cache file and hands that file to the share chooser as a content URI.
 * Each share overwrites the same file, so only the latest crop is kept. The receiving app reads it
 * through the FileProvider, using the read permission the intent grants.
 */
package com.eldador.deeniyat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the page named by the "img" extra (a file under assets/pages) in a crop view. Share
 * sends the cropped part as a PNG through the system share chooser.
 */
public class CropperActivity extends Activity implements View.OnClickListener {
    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        try {
            InputStream in = getAssets().open("pages/" + getIntent().getStringExtra("img"));
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            Toast.makeText(this, "Page not found", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the share listener below is still attached while
            // the activity closes.
            finish();
        }
        findViewById(R.id.shareBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The file goes where the manifest's FileProvider serves it from (res/xml/file_paths).
        File file = new File(getCacheDir(), "shared/page.png");
        try {
            // Creates the shared folder on the first share; if that fails, the failure shows up as
            // the IOException from the stream below.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 has no effect for PNG, which is lossless.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the page", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share page"));
    }
}
