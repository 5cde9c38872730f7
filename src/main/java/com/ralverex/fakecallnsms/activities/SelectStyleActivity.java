/*
 * Grid picker for a theme: it shows each entry of IConstants.Themes with its image, and on a tap
 * returns the tapped position under THEME_INDEX with RESULT_OK, then closes.
 */
package com.ralverex.fakecallnsms.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralverex.fakecallnsms.IConstants;
import com.ralverex.fakecallnsms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectStyleActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_call_page);
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // Themes and ThemesImages are read as parallel arrays by the same index, so ThemesImages
        // needs at least as many entries as Themes.
        for (int i = 0; i < IConstants.Themes.length; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("txt", IConstants.Themes[i]);
            // The drawable id is stored as text because SimpleAdapter binds string values; for an
            // ImageView it parses that text back into a resource id.
            hm.put("image", Integer.toString(IConstants.ThemesImages[i]));
            aList.add(hm);
        }
        String[] from = {"image", "txt"};
        int[] to = {R.id.select_call_pic_adapter, R.id.selet_call_name_adapter};
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.select_call_page_adapter, from, to);
        GridView gridView = (GridView) findViewById(R.id.select_call_page_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent returnIntent = new Intent();
                // The position equals the index into Themes, since the list was built in that
                // order.
                returnIntent.putExtra(IConstants.THEME_INDEX, position);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
