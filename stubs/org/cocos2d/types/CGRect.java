// Stand-in for cocos2d-android's CGRect: origin and size, point containment.
package org.cocos2d.types;

public class CGRect
{
	public CGPoint origin;
	public CGSize size;

	public CGRect()
	{
		origin = CGPoint.zero();
		size = CGSize.zero();
	}

	public static CGRect make(float x, float y, float w, float h)
	{
		CGRect r = new CGRect();
		r.origin.x = x;
		r.origin.y = y;
		r.size.width = w;
		r.size.height = h;
		return r;
	}

	public static CGRect make(CGPoint origin, CGSize size)
	{
		return make(origin.x, origin.y, size.width, size.height);
	}

	public static CGRect make(CGRect r)
	{
		return make(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	public boolean contains(float x, float y)
	{
		return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
	}

	public static boolean containsPoint(CGRect r, CGPoint p)
	{
		return r.contains(p.x, p.y);
	}
}
