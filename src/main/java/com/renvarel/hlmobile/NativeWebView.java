/*
 * Hosts a single in-app WebView for the native game layer. Init builds and configures it hidden on
 * the UI thread. OpenURL attaches it full-screen to a container, with an optional close button,
 * and loads a page. Back walks its history and Exit tears it down. State lives in static fields
 * shared by these UI-thread tasks. Every event (init done, page loaded, error, close tap) goes
 * back to native code through AndroidUtils.runOnGameThread, and Init must finish before OpenURL
 * uses the view.
 */
package com.renvarel.hlmobile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class NativeWebView {
  private static final String TAG = "NativeWebView";
  /**
   * Bit mask used by sanitizeQueryIntentActivitiesIntent: any flag of a parsed intent URI outside
   * this set is cleared before launch.
   */
  private static final int ALLOWED_INTENT_FLAGS = 0x3c083810;

  /**
   * The single shared view: null until Init's UI task runs and again after Exit, and Init returns
   * early while it is set.
   */
  private static WebView mWebView = null;
  /**
   * Full-screen FrameLayout added to the activity by the first OpenURL and kept after Exit, so
   * later opens reuse it.
   */
  private static ViewGroup mWebViewContainer = null;
  private static Button closeButton = null;
  /**
   * Optional URL filters checked in shouldOverrideUrlLoading; a null pattern is skipped.
   */
  private static Pattern mAllowRegex = null;
  private static Pattern mDenyRegex = null;
  /**
   * Set by Init and read by OpenURL to decide whether to add the close button.
   */
  private static boolean useExitButton;

  /**
   * Implemented in native code; each of these is posted through AndroidUtils.runOnGameThread
   * rather than called on the UI thread.
   */
  public static native void onError(String message);  
  public static native void onPageLoaded(String url);  
  public static native void onClose();
  public static native void onInit();

  public static void Back() {
    AppCompatActivity main = AndroidUtils.appActivity;
    // View calls must run on the UI thread; this does nothing if there is no view or no back
    // history.
    main.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(mWebView != null && mWebView.canGoBack())
        {
          mWebView.goBack();
        }
      }
    });
   }

  public static void Exit() {
    AppCompatActivity main = AndroidUtils.appActivity;
    main.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Hides the view and blanks its page, detaches it from the container, then destroys it;
        // clearing the field lets a later Init build a fresh view.
        if(mWebView != null)
        {
          mWebView.setVisibility(View.INVISIBLE);
          mWebView.loadUrl("");
          if(mWebViewContainer != null)
          {
            mWebViewContainer.removeAllViews();
          }
          mWebView.destroy();
          mWebView = null;
        }
      }
    });
  } 

  public static void Init(boolean exitButton) {
    final AppCompatActivity main = AndroidUtils.appActivity;
    // This check runs on the caller's thread before the UI task creates the view, so a call after
    // creation is a no-op.
    if(mWebView != null)
    {
      return;
    }
    useExitButton = exitButton;
    main.runOnUiThread(new Runnable() {
      @Override
      public void run() {    
        mWebView = new WebView(main);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
          // Used when an intent URI has no handler: opens the store page for the intent's package,
          // first through the market scheme, then through the web store URL, and gives up silently
          // if neither resolves or the intent names no package.
          private void launchMarket(final Context context, final Intent intent) {
            if (intent == null) return;
            final String packageName = intent.getPackage();
            if (packageName == null) return;

            try {
              // Prefer launching the market app.
              context.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
              try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
              } catch (ActivityNotFoundException ignored) {
              }
            }
          }   

          @Override
          public void onPageFinished(WebView view, final String url) {
            AndroidUtils.runOnGameThread(new Runnable() {
              @Override
              public void run() {
                onPageLoaded(url);
              }
            });
          }     

          @Override
          public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // Replaces the failed page with a blank one, then reports, for example, code -2 with
            // description "host lookup" as "Error -2: host lookup (failing URL)".
            mWebView.loadUrl("about:blank");
            final String message = "Error " + errorCode + ": " + description + " (" + failingUrl + ")";
            Log.e(TAG, message);
            AndroidUtils.runOnGameThread(new Runnable() {
              @Override
              public void run() {
                onError(message);
              }
            });
          }   

          @Override
          public void onReceivedHttpError(
            WebView view,
            WebResourceRequest request,
            final WebResourceResponse errorResponse) {
            // Reports only the status code, so a 404 response becomes "Http error:404"; unlike
            // onReceivedError, the page is not replaced.
            Log.e(TAG, "Http error" + Integer.toString(errorResponse.getStatusCode()));
            AndroidUtils.runOnGameThread(new Runnable() {
              @Override
              public void run() {
                onError("Http error:" + Integer.toString(errorResponse.getStatusCode()));
              }
            });
          }    

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself; while the view has no original
            // URL yet, no request is intercepted.
            if (mWebView.getOriginalUrl() == null) {
              return false;
            }

            // A match on mAllowRegex falls through to external handling without the deny test;
            // otherwise a mDenyRegex match keeps the URL inside the WebView.
            if (mAllowRegex != null && mAllowRegex.matcher(url).find()) {
              // Explicitly allowed URLs skip the deny check.
            } else if (mDenyRegex != null && mDenyRegex.matcher(url).find()) {
              return false;
            }

            if (url.startsWith("intent://") || url.startsWith("android-app://")) {
              Intent intent = null;
              try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                sanitizeQueryIntentActivitiesIntent(intent);
                view.getContext().startActivity(intent);
              } catch (URISyntaxException e) {
                // An invalid intent was specified. Ignoring silently.
              } catch (ActivityNotFoundException e) {
                launchMarket(view.getContext(), intent);
              }
              return true;
            }

            // Open any other URI scheme (e.g. http(s)://) in an external activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Returns true even when no activity can handle the URL, so the WebView does not load
            // it itself.
            try {
              view.getContext().startActivity(intent);
            }
            catch (ActivityNotFoundException e) {              
            }
            return true;
          }
        }); 

        // Settings
        WebSettings webSettings = mWebView.getSettings();

        // Of these settings, only JavaScript is turned on; zoom, geolocation, DOM storage and file
        // access are off.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setGeolocationEnabled(false);

        webSettings.setJavaScriptEnabled(/* JavaScript=on */ true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setAllowFileAccess(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
          int webViewForceDark = 0;
          if (webViewForceDark != 0) {
            switch (webViewForceDark) {
              case 1:
                // Disables light-on-dark rendering.
                webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
                break;
              case 2:
                // Enables light-on-dark rendering.
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
                break;
              case 0:
              default:
                break;
            }
          } else {
            // On API 29 and later, force dark follows the system night mode: night on turns it on,
            // night off turns it off, and an undefined mode leaves the WebView default.
            int uiMode = main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (uiMode) {
              case Configuration.UI_MODE_NIGHT_YES:
                // Enables light-on-dark rendering.
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
                break;
              case Configuration.UI_MODE_NIGHT_NO:
                // Disables light-on-dark rendering.
                webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
                break;
              default:
                break;
            }
          }
        }

        // Created hidden and unattached; OpenURL adds it to the container and shows it, and onInit
        // tells the native side that setup has finished.
        mWebView.setVisibility(View.INVISIBLE);

        AndroidUtils.runOnGameThread(new Runnable() {
          @Override
          public void run() {
            onInit();
          }
        });
      }
    });
  }
  
  public static boolean IsWebViewAvailable()
  {
    // Builds and discards a throwaway WebView on the caller's thread; any constructor exception,
    // such as when no WebView provider is installed, yields false.
    AppCompatActivity main = AndroidUtils.appActivity;
    // Test if WebView instantiation fails
    try {
      new WebView(main);
    } catch (Exception ex) {
      return false;
    }
    
    return true;
  }  

  public static void OpenURL(String url) {
    final AppCompatActivity main = AndroidUtils.appActivity;

    // Shows the web view, with a close button if enabled
    main.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The container is created and laid over the activity content on the first call only.
        if(mWebViewContainer == null)
        {
          mWebViewContainer = new FrameLayout(main);
          main.addContentView(mWebViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if(useExitButton)
        {
          // A new close button is built on each call, 80 by 80 pixels with a 40-pixel top and left
          // margin; tapping it only posts onClose to the game thread and does not hide the view
          // itself.
          closeButton = new Button(main);
          closeButton.setText("X");
          closeButton.setTextSize(18);
          closeButton.setBackgroundColor(0xFFDD0000);
          closeButton.setTextColor(Color.WHITE);
          closeButton.setPadding(0,0,0,0);
          closeButton.setWidth(80);
          closeButton.setHeight(80);
          closeButton.setBackgroundResource(R.drawable.round_button);
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(80, 80);
          lp.topMargin = 40;
          lp.leftMargin = 40; 
          closeButton.setLayoutParams(lp);
          closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {          
              AndroidUtils.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                  onClose();
                }
              });
            } 

          });         

          if(closeButton.getParent() != null) {
            ((ViewGroup)closeButton.getParent()).removeView(closeButton);
          }     
        }

        // Detaching the view from any previous parent and emptying the container leaves one
        // WebView and at most one button inside; addView throws if the child still has a parent.
        if(mWebView.getParent() != null) {
          ((ViewGroup)mWebView.getParent()).removeView(mWebView);
        }

        mWebViewContainer.removeAllViews();          
    
        mWebViewContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        // The button is added after the WebView so it draws on top of it.
        if(useExitButton)
        {
          mWebViewContainer.addView(closeButton);
        }

        // Uses the mWebView created by Init's UI task, so Init must have run first.
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
      }
    });
  }  

  /**
   * Masks flags to ALLOWED_INTENT_FLAGS, requires the BROWSABLE category and clears the explicit
   * component and selector. The system then resolves the intent by its action and data among
   * browsable activities, not by a target named in the URI.
   */
  private static void sanitizeQueryIntentActivitiesIntent(Intent intent) {
    intent.setFlags(intent.getFlags() & ALLOWED_INTENT_FLAGS);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setComponent(null);
    intent.setSelector(null);
  }
}
