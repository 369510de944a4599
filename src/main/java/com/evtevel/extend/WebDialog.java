package com.evtevel.extend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

/**
 * A web page in a dialog of {@code width} x {@code height} pixels (0 or less fills the screen).
 * navBarOn shows a top bar with the page title, toolBarOn a bottom bar with back, forward and
 * reload; the close button sits in the top bar unless hideCloseBtn. A floating dialog (set
 * {@code isFloating} and {@code bgColor} before {@code show()}) has no dimming and shows the page
 * over {@code bgColor}.
 */
public class WebDialog extends Dialog {
	public boolean isFloating = false;
	public int bgColor = Color.WHITE;

	private final String url;
	private final int width;
	private final int height;
	private final boolean navBarOn;
	private final boolean toolBarOn;
	private final boolean hideCloseBtn;
	private final boolean useCache;
	WebView webView;

	public WebDialog(Activity activity, String url, int width, int height, boolean navBarOn,
			boolean toolBarOn, int origFPS, boolean hideCloseBtn, boolean useCache) {
		super(activity);
		this.url = url;
		this.width = width;
		this.height = height;
		this.navBarOn = navBarOn;
		this.toolBarOn = toolBarOn;
		this.hideCloseBtn = hideCloseBtn;
		this.useCache = useCache;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		setContentView(createContent(getContext(), webView, url, navBarOn, toolBarOn,
				hideCloseBtn, useCache, new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}));
		Window window = getWindow();
		if (isFloating) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setBackgroundDrawable(null);
			webView.setBackgroundColor(bgColor);
		}
		window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void dismiss() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.dismiss();
	}

	/**
	 * Builds the page with its bars around {@code webView} and starts loading {@code url};
	 * {@code close} runs when the close button is pressed.
	 */
	static View createContent(Context context, final WebView webView, String url,
			boolean navBarOn, boolean toolBarOn, boolean hideCloseBtn, boolean useCache,
			final Runnable close) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView title = new TextView(context);
		if (navBarOn || !hideCloseBtn) {
			LinearLayout top = new LinearLayout(context);
			top.setOrientation(LinearLayout.HORIZONTAL);
			top.addView(title, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			title.setVisibility(navBarOn ? View.VISIBLE : View.INVISIBLE);
			if (!hideCloseBtn) {
				Button closeButton = new Button(context);
				closeButton.setText("X");
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close.run();
					}
				});
				top.addView(closeButton);
			}
			layout.addView(top);
		}
		layout.addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		if (toolBarOn) {
			LinearLayout bottom = new LinearLayout(context);
			bottom.setOrientation(LinearLayout.HORIZONTAL);
			bottom.addView(toolButton(context, "<", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}));
			bottom.addView(toolButton(context, ">", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoForward()) {
						webView.goForward();
					}
				}
			}));
			bottom.addView(toolButton(context, "R", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
				}
			}));
			layout.addView(bottom);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		// Links stay in this view instead of opening the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				title.setText(pageTitle);
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
					FileChooserParams params) {
				// The chooser's result comes back through the game's Cocos2dxActivity.onActivityResult.
				Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.activity;
				activity.pluginHandler = new PluginHandler(callback);
				activity.startActivityForResult(params.createIntent(),
						Cocos2dxActivity.REQUEST_CODE_FILECHOOSER);
				return true;
			}
		});
		webView.loadUrl(url);
		return layout;
	}

	private static Button toolButton(Context context, String label, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(listener);
		return button;
	}
}
