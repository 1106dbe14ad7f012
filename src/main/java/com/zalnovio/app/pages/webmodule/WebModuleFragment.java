/*
 * Hosts a Cordova web view that loads one URL passed in the fragment arguments, and serves as the
 * CordovaInterface that plugins call back into. createFragment stores the URL, and onCreateView
 * builds and configures the view. It also installs a client that reveals the page and manages the
 * header's home button after each load, and adds a refresh button to the header. Lifecycle
 * callbacks pass pause and destroy on to the web view and remove the refresh button when the
 * fragment is hidden or detached. Most plugin-facing methods do nothing, apart from supplying the
 * activity and a shared thread pool.
 */
package com.zalnovio.app.pages.webmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;
import com.zalnovio.app.fragments.HeaderFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class WebModuleFragment extends Fragment implements CordovaInterface
{
    /**
     * The key under which createFragment stores the URL and onCreateView reads it back.
     */
    private static final String ARG_URL = "ArgUrl";
    /** Reference to the web view. */
    private CordovaWebView mCordovaWebView;

    // thread pool handed to Cordova plugins
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    /**
     * The URL goes in the arguments bundle rather than a field so that it survives when the
     * framework recreates the fragment.
     */
    public static WebModuleFragment createFragment(String url)
    {
        WebModuleFragment fragment = new WebModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment instance can outlive its view, for example when it returns from the back
        // stack, so any old web view is destroyed before a new one is inflated.
        if(mCordovaWebView != null)
        {
            mCordovaWebView.destroy();
        }
        View v = inflater.inflate(R.layout.web_module, container, false);
        mCordovaWebView = (CordovaWebView)v.findViewById(R.id.web_module_web_view);
        mCordovaWebView.getSettings().setJavaScriptEnabled(true);
        mCordovaWebView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from Honeycomb on. Pinch zoom stays on, but the
        // on-screen zoom buttons are hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mCordovaWebView.getSettings().setDisplayZoomControls(false);
        }
        final View progressBar = v.findViewById(R.id.web_module_progress_bar);
        mCordovaWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Every finished load shows the web view and hides the progress bar.
                mCordovaWebView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                final HeaderFragment headerFrag = ((ConduitFragAct)getActivity()).getHeaderFrag();
                // The home button appears only while the web view has history. Its click pops the
                // fragment back stack, not the web history, and then removes the button.
                if (mCordovaWebView.canGoBack())
                {
                    if (headerFrag != null)
                    {
                        headerFrag.addHomeButton(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getActivity().getSupportFragmentManager().popBackStack();
                                headerFrag.removeHomeButton();
                            }
                        });
                    }
                }
                else
                {
                    if (headerFrag != null)
                        headerFrag.removeHomeButton();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Play Store links open in an external activity and every other URL loads in this
                // same view. Returning true in both cases keeps WebView from handling the
                // navigation itself.
                if (url.startsWith("market://") || url.startsWith("https://play.google.com"))
                {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(marketIntent);

                }
                else
                {
                    view.loadUrl(url);
                }

                return true;
            }
        });
        mCordovaWebView.loadUrl(getArguments().getString(ARG_URL));
        HeaderFragment headerFrag = ((ConduitFragAct) getActivity()).getHeaderFrag();
        // The refresh button is added each time the view is created. onHiddenChanged and onDetach
        // take it away again.
        headerFrag.addRefreshButton(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCordovaWebView.reload();
            }
        });
        return v;
    }
    @Override
    public void onPause()
    {
        super.onPause();
        mCordovaWebView.handlePause(true);
    }
    /**
     * Plugin requests for activity results are ignored, so no plugin gets a result through this
     * host.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode)
    {
    }
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin)
    {
    }
    @Deprecated
    @Override
    public Context getContext()
    {
        // Returns the hosting activity, which is null while the fragment is detached.
        return super.getActivity();
    }
    @Deprecated
    @Override
    public void cancelLoadUrl()
    {
    }
    
    @Override
    public ExecutorService getThreadPool()
    {
        // The same pool instance is returned on every call, so all plugins of this fragment share
        // it.
        return mThreadPool;
    }
    @Override
    public Object onMessage(String id, Object data)
    {
        // Plugin messages are not handled, and null is returned for every id.
        return null;
    }
    @Override
    public void onDestroy()
    {
        // Clearing the client drops the anonymous client's reference back to this fragment.
        mCordovaWebView.handleDestroy();
        mCordovaWebView.setWebViewClient(null);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Only hiding changes the header. Showing the fragment again does not restore the refresh
        // button, which is added only in onCreateView.
        if(hidden)
        {
            HeaderFragment headerFrag = ((ConduitFragAct)getActivity()).getHeaderFrag();
            if(headerFrag != null)
            {
                headerFrag.removeRefreshButton();
            }
        }
    }

    @Override
    public void onDetach()
    {
        // The refresh button is removed here so that a detached fragment does not leave it behind
        // in the shared header.
        super.onDetach();
        HeaderFragment headerFrag = ((ConduitFragAct)getActivity()).getHeaderFrag();
        if(headerFrag != null)
        {
            headerFrag.removeRefreshButton();
        }
    }
}
