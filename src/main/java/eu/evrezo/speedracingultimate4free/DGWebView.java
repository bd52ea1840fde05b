/*
 * Shows a web page as an overlay in the activity's layout at a given rectangle, optionally with a
 * close button centred on its bottom edge. Init notifies the engine with -700000 and Destroy with
 * -750000. Each notification goes through BackFromJava, or to a single GameUI element when the
 * reference is not -1. Destroy also clears the activity's m_WebView reference.
 */
package eu.evrezo.speedracingultimate4free;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

//--------------------------------------------------------------------
//-	WebView Control Class
//--------------------------------------------------------------------
public class DGWebView
{
	private ActivityPlay
		m_MainActivity;
	private RelativeLayout.LayoutParams
		m_LayoutWebView = null;
	private RelativeLayout.LayoutParams
		m_LayoutClose = null;
	private WebView
		m_WebView = null;
	private WebViewClient
		m_WebViewClient = null;
	private ImageButton
		m_ButClose = null;
	/**
	 * -1 means no GameUI element, and notifications then go through BackFromJava.
	 */
	private int
		m_GameUIRef = -1;

	public void Init( ActivityPlay MainActivity, String URL, String Params, int px, int py, int dx, int dy, int closeButPos, int GameUIRef )
	{
		m_MainActivity = MainActivity;
		m_GameUIRef = GameUIRef;
		if ( m_GameUIRef == -1 )
		{
			DGRenderer.BackFromJava( -700000 );
		}
		else
		{
			DGRenderer.AndroidSendTriggerToGameUI( -700000, GameUIRef );
		}
		m_LayoutWebView = new RelativeLayout.LayoutParams( dx, dy );
		m_LayoutWebView.setMargins( px, py, 0, 0 );
		m_WebView = new WebView( m_MainActivity );
		m_WebViewClient = new WebViewClient( );
		m_WebView.setLayoutParams( m_LayoutWebView );
		m_WebView.setWebViewClient( m_WebViewClient );
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.getSettings().setDomStorageEnabled(true);
		m_WebView.setBackgroundColor(Color.WHITE );
		if ( closeButPos > 0 )
		{
			m_ButClose = new ImageButton( m_MainActivity );
			m_ButClose.setImageResource( R.drawable.webview_close );
			m_ButClose.setBackgroundColor(Color.TRANSPARENT );
			Drawable drawable = m_ButClose.getDrawable();
			if ( drawable != null )
			{
				// The button width is clamped to the web view width and centred within it, and its
				// top is placed so its bottom edge meets the web view's bottom. For example, px
				// 100, dx 400 and a 64 by 48 icon give clx = 100 + (400 - 64) / 2 = 268 and a top
				// of py + dy - 48.
				int cdx = drawable.getIntrinsicWidth( );
				if ( cdx > dx )
				{
					cdx = dx;
				}
				int cdy = drawable.getIntrinsicHeight( );

				int clx = px + ((dx - cdx) / 2);

				m_LayoutClose = new RelativeLayout.LayoutParams( cdx, cdy );
				m_LayoutClose.setMargins( clx, py + dy - cdy, 0, 0 );
			}
			else
			{
				// Without a drawable to size it, the button is placed at the bottom centre of the
				// parent layout instead of the web view's rectangle.
				m_LayoutClose = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				m_LayoutClose.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				m_LayoutClose.addRule( RelativeLayout.CENTER_HORIZONTAL );
				m_LayoutClose.setMargins( 0, 0, 0, 0 );
			}
			m_ButClose.setLayoutParams( m_LayoutClose );
			m_ButClose.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Destroy( );
				}
			} );
		}
		// A non-null Params is sent as a POST body using the platform default charset; a null
		// Params loads the URL with a plain GET.
		if ( Params != null )
		{
			m_WebView.postUrl( URL, Params.getBytes() );
		}
		else
		{
			m_WebView.loadUrl( URL );
		}
		m_MainActivity.m_Layout.addView( m_WebView, m_LayoutWebView );
		if ( closeButPos > 0 )
		{
			m_MainActivity.m_Layout.addView( m_ButClose, m_LayoutClose );
		}
	}

	/**
	 * Safe to call more than once: each view is removed only while its reference is non-null, and
	 * the closing notification is sent only if a web view was still present. Any exception is
	 * swallowed.
	 */
	public void Destroy( )
	{
		try
		{
			if ( m_ButClose != null )
			{
				m_MainActivity.m_Layout.removeView( m_ButClose );
				m_ButClose = null;
			}
			if ( m_WebView != null )
			{
				m_MainActivity.m_Layout.removeView( m_WebView );
				m_WebView.destroy();
				m_WebView = null;
				m_WebViewClient = null;
				m_LayoutWebView = null;
				m_LayoutClose = null;
				m_MainActivity.m_WebView = null;
				if ( m_GameUIRef == -1 )
				{
					DGRenderer.BackFromJava( -750000 );
				}
				else
				{
					DGRenderer.AndroidSendTriggerToGameUI( -750000, m_GameUIRef );
				}
			}
		}
		catch (Throwable e)
		{
		}
	}
}
