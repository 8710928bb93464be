// Stand-in for cocos2d-android's CCTextureCache: textures by asset name, their size read from the
// PNG's IHDR header in the activity's assets; nothing is decoded.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache
{
	private static final CCTextureCache sInstance = new CCTextureCache();
	private final HashMap<String, CCTexture2D> mTextures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache()
	{
		return sInstance;
	}

	public CCTexture2D addImage(String name)
	{
		CCTexture2D tex = mTextures.get(name);
		if (tex == null)
		{
			tex = load(name);
			mTextures.put(name, tex);
		}
		return tex;
	}

	private static CCTexture2D load(String name)
	{
		try
		{
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name);
			try
			{
				// 8-byte signature, chunk length and "IHDR", then width and height
				DataInputStream data = new DataInputStream(in);
				byte[] head = new byte[16];
				data.readFully(head);
				if (head[1] != 'P' || head[2] != 'N' || head[3] != 'G' || head[12] != 'I' || head[13] != 'H')
					throw new IOException("not a PNG");
				int w = data.readInt();
				int h = data.readInt();
				return new CCTexture2D(name, w, h);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("cannot load image " + name, e);
		}
	}
}
