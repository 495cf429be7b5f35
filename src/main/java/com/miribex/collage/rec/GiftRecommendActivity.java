/*
 * Shows the strings from RecData_Dynamic.getRecApps as one-line text rows through an ArrayAdapter,
 * and each string serves both as the row's label and as the package id of its store link. The back
 * button only finishes the activity.
 */
package com.miribex.collage.rec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miribex.lib.reqdata.RecData_Dynamic;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.FullSizeScreenActivity;

/**
 * The recommended-apps screen: the apps of the recommendation feed, each opening its store page;
 * a line saying there is nothing to recommend when the feed offers none.
 */
public class GiftRecommendActivity extends FullSizeScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_recommend);
        findViewById(R.id.rec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.rec_list);
        // Once the empty view is registered, the ListView hides the list and shows that view on
        // its own whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.rec_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RecData_Dynamic.getRecApps(this)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + parent.getItemAtPosition(position))));
            }
        });
    }
}
