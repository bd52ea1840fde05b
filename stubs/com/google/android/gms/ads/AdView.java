package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google's mobile ads SDK (not rebuilt here): a banner that shows as a plain orange
 * placeholder with the word Ad. A load completes at once and keeps its request.
 */
public class AdView extends TextView
{
	public AdSize m_AdSize;
	public String m_AdUnitId;
	public AdRequest m_Request;
	public boolean m_Destroyed;

	public AdView( Context context )
	{
		super( context );
		setText( "Ad" );
		setGravity( Gravity.CENTER );
		setTextColor( Color.BLACK );
		setBackgroundColor( Color.rgb( 255, 170, 0 ) );
	}

	public void setAdSize( AdSize Size )
	{
		m_AdSize = Size;
	}

	public void setAdUnitId( String AdUnitId )
	{
		m_AdUnitId = AdUnitId;
	}

	public void loadAd( AdRequest Request )
	{
		// Unlike the SDK, needs no size or ad unit set first.
		m_Request = Request;
	}

	public void destroy( )
	{
		m_Destroyed = true;
	}
}
