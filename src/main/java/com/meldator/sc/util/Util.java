package com.meldator.sc.util;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.meldator.sc.game.util.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

public class Util {
	
	/**
	 * Both are 0 until setDisplayInfo runs. Before that, touchYToPixel returns -touchY.
	 */
	private static float SCREEN_WIDTH, SCREEN_HEIGHT;
	/**
	 * 32 pixels per meter, so 64 px is 2 m and 1.5 m is 48 px.
	 */
	private static final float PTM_RATIO = 32;
	
	public static final String APP_LOG_TAG = "Slide";
	public static final boolean DEBUG_MODE = false;
	public static final boolean MARKET_PURCHASE = true;
	
	// Sine values for 0 to 90 degrees, one entry per degree
	public static final float SIN_VALUE[] = {
		0f, 0.017452406f, 0.034899496f, 0.052335955f, 0.06975647f,
		0.087155744f, 0.104528464f, 0.12186934f, 0.1391731f, 0.15643446f,
		
		0.17364818f, 0.190809f, 0.20791169f, 0.22495106f, 0.2419219f,
		0.25881904f, 0.27563736f, 0.2923717f, 0.309017f, 0.32556814f,
		
		0.34202015f, 0.35836795f, 0.37460658f, 0.39073113f, 0.40673664f,
		0.42261827f, 0.43837115f, 0.4539905f, 0.46947157f, 0.4848096f,
		
		0.5f, 0.5150381f, 0.52991927f, 0.54463905f, 0.5591929f,
		0.57357645f, 0.58778524f, 0.60181504f, 0.6156615f, 0.6293204f,
		
		0.64278764f, 0.656059f, 0.6691306f, 0.6819984f, 0.6946584f,
		0.70710677f, 0.7193398f, 0.7313537f, 0.7431448f, 0.7547096f,
		
		0.76604444f, 0.777146f, 0.7880108f, 0.7986355f, 0.809017f,
		0.81915206f, 0.82903755f, 0.83867055f, 0.8480481f, 0.8571673f,
		
		0.8660254f, 0.8746197f, 0.88294756f, 0.8910065f, 0.89879405f,
		0.9063078f, 0.9135454f, 0.92050487f, 0.92718387f, 0.9335804f,
		
		0.9396926f, 0.94551855f, 0.95105654f, 0.9563047f, 0.9612617f,
		0.9659258f, 0.9702957f, 0.97437006f, 0.9781476f, 0.98162717f,
		
		0.9848077f, 0.98768836f, 0.99026805f, 0.99254614f, 0.9945219f,
		0.9961947f, 0.9975641f, 0.9986295f, 0.99939084f, 0.9998477f,
		
		1f
	};
	
	/**
	 * Setting screen size
	 * @param context
	 * Context used to read the screen size
	 */
	public static void setDisplayInfo(final Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		SCREEN_WIDTH = windowManager.getDefaultDisplay().getWidth();
		SCREEN_HEIGHT = windowManager.getDefaultDisplay().getHeight();
		
		Log.d(APP_LOG_TAG, "DisplayInfo (width = " + SCREEN_WIDTH + ", height = " + SCREEN_HEIGHT);
	}
	
	/**
	 * Return screen width
	 * @return screen width
	 */
	public static float getScreenWidth()
	{
		return SCREEN_WIDTH;
	}
	
	/**
	 * Returns screen height
	 * @return screen height
	 */
	public static float getScreenHeight()
	{
		return SCREEN_HEIGHT;
	}
	
	public static float pixelToMeter (final float pixel)
	{
		return pixel / PTM_RATIO;
	}
	
	public static float meterToPixel (final float meter)
	{
		return meter * PTM_RATIO;
	}
	
	/**
	 * Uses quantity of scroller and returns Game World Coordinates.
	 * @param touchX a touch x-coordinate value
	 * @return a pixel unit x-coordinate value.
	 */
	public static float touchXToPixel(final float touchX)
	{
		// Adds the scroller offset to turn a screen x into a world x. pixelToTouchX does the
		// reverse.
		return (touchX + Scroller.getQuantity());
	}
	
	/**
	 * Just returns a param.
	 * @param touchX a touch x-coordinate value
	 * @return a pixel unit x-coordinate value.
	 */
	public static float touchXToFixedPixel(final float touchX)
	{
		return touchX;
	}
	
	/**
	 * Converting a touch coordinate to pixel by inversing Y using screen size
	 * @param touchY a touch y-coordinate value
	 * @return a pixel unit y-coordinate value.
	 */
	public static float touchYToPixel(final float touchY)
	{
		// Touch y grows downward and pixel y grows upward. With height 480, touch 100 gives 380.
		return SCREEN_HEIGHT - touchY;
	}
	
	public static float pixelToTouchX (final float pixel)
	{
		return pixel - Scroller.getQuantity();
	}
	
	/**
	 * Works on whole degrees through the 91-entry table. |angle| mod 360 is folded into 0..90,
	 * then the sign is restored because sine is odd. 150 gives SIN_VALUE[30] = 0.5, 210 gives -0.5
	 * and -30 gives -0.5.
	 */
	public static float getSin (int angle)
	{
		// pre-conditions
		final int THETA = Math.abs(angle) % 360;
		float ret;
		
		// returns value by X axis symmetry
		if 		( THETA < 90)	ret =  SIN_VALUE[THETA];
		else if ( THETA < 180)	ret =  SIN_VALUE[  180 - THETA];
		else if ( THETA < 270)	ret = -SIN_VALUE[THETA - 180];
		else 	 				ret = -SIN_VALUE[  360 - THETA];
		
		// returns value by Y axis symmetry
		if 		( angle < 0)	ret = -ret;
		
		// return Sine value
		return ret;
	}
	
	public static float getCos (final int angle)
	{
		// Uses cos(a) = sin(a + 90). An angle of 60 gives sin 150 = 0.5.
		return getSin(angle + 90);
	}
	
	/**
	 * Big-endian, most significant byte first, and bytesToInt reverses it. 258 becomes {0, 0, 1,
	 * 2}.
	 */
	public static byte[] intToBytes(int v) {
		byte[] buffer = new byte[4];

		buffer[0] = (byte)((v>>24) & 0xFF);
		buffer[1] = (byte)((v>>16) & 0xFF);
		buffer[2] = (byte)((v>>8) & 0xFF);
		buffer[3] = (byte)(v & 0xFF);

		return buffer;
	}

	// Big-endian: buffer[0] is the most significant byte
	public static int bytesToInt(byte[] buffer) {
		int result = 0;

		// Shifting after every byte except the last leaves buffer[0] on top. Only the first 4
		// bytes are read, and a shorter array throws.
		for (int i = 0; i < 4; ++i) {
			// The & 0xFF mask stops sign extension. Without it, byte -1 would set all the upper
			// bits.
			result|=buffer[i] & 0xFF;
			if(i!=3) {
				result <<= 8;
			}
		}

		return result;
	}

	/**
	 * Same big-endian layout as intToBytes, using 8 bytes.
	 */
	public static byte[] longToBytes(long v) {
		byte[] buffer = new byte[8];

		buffer[0] = (byte)((v>>56) & 0xFF);
		buffer[1] = (byte)((v>>48) & 0xFF);
		buffer[2] = (byte)((v>>40) & 0xFF);
		buffer[3] = (byte)((v>>32) & 0xFF);
		buffer[4] = (byte)((v>>24) & 0xFF);
		buffer[5] = (byte)((v>>16) & 0xFF);
		buffer[6] = (byte)((v>>8) & 0xFF);
		buffer[7] = (byte)(v & 0xFF);

		return buffer;
	}

	// Big-endian: buffer[0] is the most significant byte
	public static long bytesToLong(byte[] buffer) {
		long result = 0;

		for (int i = 0; i < 8; ++i) {
			// The masked byte is a non-negative int, so widening it to long adds no sign bits.
			result|=buffer[i] & 0xFF;
			if(i!=7) {
				result <<= 8;
			}
		}

		return result;
	}

	/**
	 * The world's bodies in a list of their own, so that a walk over them may destroy bodies: the
	 * world's own collection must not change while it is walked.
	 */
	public static Iterator<Body> bodiesOf(World world) {
		ArrayList<Body> bodies = new ArrayList<Body>();
		for (Iterator<Body> it = world.getBodies(); it.hasNext();) {
			bodies.add(it.next());
		}
		return bodies.iterator();
	}
}
