/*
 * Generates a code image from typed text. onCreate finds the views, fills the spinner with three
 * choices and registers this activity as the OK button's listener. The click then picks the input
 * parameters from the spinner selection, calls MaGenerator.facade to build the bitmap and shows it
 * in the image view.
 */
package com.alipay.scansdkdemo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.android.glasspay.R;
import com.alipay.ma.encode.InputParameters.Gen0InputParameters;
import com.alipay.ma.encode.InputParameters.Gen3InputParameters;
import com.alipay.ma.encode.InputParameters.LogoBWInputParameters;
import com.alipay.ma.encode.MaGenerator;

public class QRCodeActivity extends Activity implements View.OnClickListener {
    ImageView imageView;
    Spinner codeType;
    TextView textView;
    Button btnOK;

    @Override
    public void onClick(View view) {
        // Only the OK button is handled here, and clicks from other views are ignored.
        if (view.getId() == R.id.ok) {
            String content = textView.getText().toString();
            Bitmap bitmap;
            BitmapFactory.Options options;
            // With an ArrayAdapter the item id equals the position, so 0, 1 and anything else
            // follow the label order set in onCreate.
            if (codeType.getSelectedItemId() == 0) {
                options = new BitmapFactory.Options();
                // inScaled set to false keeps the logo at its stored pixel size instead of scaling
                // it for screen density.
                options.inScaled = false;
                Bitmap logoIn = BitmapFactory.decodeResource(getResources(), R.drawable.zhi, options);
                bitmap = MaGenerator.facade(new Gen0InputParameters(600, 1, content, 4));
                imageView.setImageBitmap(bitmap);
            } else if (codeType.getSelectedItemId() == 1){
                options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap logoIn = BitmapFactory.decodeResource(getResources(), R.drawable.zhi, options);
                bitmap = MaGenerator.facade(new LogoBWInputParameters(content, logoIn, 1, 600, 'H'));
                imageView.setImageBitmap(bitmap);
            } else {
                options = new BitmapFactory.Options();
                options.inScaled = false;
                Bitmap logoIn = BitmapFactory.decodeResource(getResources(), R.drawable.zhi, options);
                bitmap = MaGenerator.facade(new Gen3InputParameters(content, logoIn));
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
        textView = (TextView) findViewById(R.id.content);
        btnOK = (Button) findViewById(R.id.ok);
        imageView = (ImageView) findViewById(R.id.image_view2);
        codeType = (Spinner)findViewById(R.id.spinner);
        // The order of these labels must match the item-id checks in onClick, since that is how a
        // label is tied to its generator parameters.
        codeType.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,new String[]{
                "BW QR(gen0)","LOGO QR","Gen3"
        }));
        btnOK.setOnClickListener(this);

    }
}
