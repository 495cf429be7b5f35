/*
 * Lists the downloaded backgrounds and lets the user delete them. onCreate loads the list for
 * OnlineBgStoreActivity.onlineBgType, drops entries with no local file, and hands the filtered
 * list to BgResManager and to a local-mode BgListAdapter. Delete taps come back through
 * OnDeleteListener and open a confirm dialog. Deleting removes the file and the entry from that
 * same list, then refreshes the adapter. The add button just closes the screen.
 */
package com.miribex.stylephotocollage.onlinestore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

import bgloader.OnlineBgLoader;
import bgmanager.BgResManager;
import bgres.OnlineBgRes;

import com.miribex.stylephotocollage.R;

import org.obvivex.onlinestore.widget.BgListAdapter;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class OnlineBgManagerActivity extends FragmentActivityTemplate implements BgListAdapter.OnDeleteListener {
    private ListView listView;
    private BgResManager bgDataManager;
    private BgListAdapter bgAdapter;
    List<OnlineBgRes> bgList;


    /**
     * The positive button acts only if the file still exists. Otherwise nothing is deleted and the
     * list does not change.
     */
    protected void confirmDelete(final OnlineBgRes item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_dif);
        builder.setTitle(R.string.delete);
        builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item.isLocalFileExist()) {
                    item.deleteLocalFile();
                    if (bgAdapter != null) {
                        // This removes the entry from bgList, the list handed to the resource
                        // manager in onCreate, so the refreshed adapter no longer shows it.
                        bgList.remove(item);
                    }
                    bgAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_bg_manager);
        listView = (ListView) findViewById(R.id.listView);
        bgAdapter = new BgListAdapter(this);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is done elsewhere; this returns to whichever screen opened this one.
                OnlineBgManagerActivity.this.finish();
            }
        });
        bgList = OnlineBgLoader.loadResList(this, OnlineBgStoreActivity.onlineBgType);
        // keep only backgrounds that are stored locally
        for (Iterator iterator = bgList.iterator(); iterator.hasNext(); ) {
            OnlineBgRes b = (OnlineBgRes) iterator.next();
            // Removing through the iterator avoids the ConcurrentModificationException that a
            // direct list removal would raise during iteration.
            if (!b.isLocalFileExist())
                iterator.remove();

        }
        // An empty result only shows a toast, and the screen is still built with an empty list.
        if (bgList.size() == 0) {
            Toast.makeText(this, R.string.no_Dif, Toast.LENGTH_LONG).show();
        }

        bgDataManager = new BgResManager(this);
        bgDataManager.setResList(bgList);

        bgAdapter.setOnDeleteListener(this);
        bgAdapter.setAdapterType(BgListAdapter.BgAdapterType.LOCAL);
        // The adapter reads entries through the manager that holds the filtered list.
        bgAdapter.setResManager(bgDataManager);
        listView.setAdapter(bgAdapter);
    }

    @Override
    public void onDeleteClick(OnlineBgRes backgroud) {
        this.confirmDelete(backgroud);
    }
}
