// Stand-in for the host app's base activity (com.taobao.tao.BaseActivity): a plain AppCompatActivity.
package com.taobao.tao;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
