/*
 * Shows a static about screen whose two text views act as links: one opens a guide document
 * through a view intent, the other opens a store listing for a PDF reader. Both views share this
 * fragment as their click listener, and onClick tells them apart by comparing the clicked view
 * with the two fields set in onCreateView.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;

public class FragmentAbout extends BaseFragment implements NetworkResponseListener, View.OnClickListener {

    TextView aboutUsLinkTv;
    TextView pdfPlayStoreLinkTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_about_us_courier, container, false);
        // The fields are assigned here and compared in onClick, so clicks are only handled once
        // this view has been created.
        aboutUsLinkTv = (TextView) rootView.findViewById(R.id.about_us_link_tv);
        aboutUsLinkTv.setOnClickListener(this);
        pdfPlayStoreLinkTv = (TextView) rootView.findViewById(R.id.pdf_reader_play_store);
        pdfPlayStoreLinkTv.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (aboutUsLinkTv.equals(v)) {
            // Android picks the handling app from the http scheme of this URI; no result comes
            // back to the fragment.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://courier-guide.example/images/frontend/guide1115.pdf" ));
            startActivity(browserIntent);
        } if (pdfPlayStoreLinkTv.equals(v)) {
            // Points at the store listing of a PDF viewer, so the user can install an app that
            // opens the guide linked above.
            String pdfReaderGooglePlayUrl = "market://details?id=com.google.android.apps.pdfviewer";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pdfReaderGooglePlayUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A device without a store app has nothing that opens the market scheme.
                DialogHelper.showErrorDialog(getActivity(), e.getMessage());
            }
        }
    }
}
