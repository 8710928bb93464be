// Stand-in for cocos2d-android's CCNode: the node tree (children by z order, tags, parent), its
// transform (position, anchor point, content size, scale, rotation), visibility, actions and
// schedules through CCActionManager/CCScheduler, onEnter/onExit passed down the tree. No drawing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode
{
	public static final int kCCNodeTagInvalid = -1;

	protected final ArrayList<CCNode> children_ = new ArrayList<CCNode>();
	protected CCNode parent_;
	protected int zOrder_;
	protected int tag_ = kCCNodeTagInvalid;
	protected final CGPoint position_ = CGPoint.zero();
	protected final CGPoint anchorPoint_ = CGPoint.zero();
	protected final CGSize contentSize_ = CGSize.zero();
	protected boolean isRelativeAnchorPoint_ = true;
	protected float scaleX_ = 1, scaleY_ = 1, rotation_;
	protected boolean visible_ = true;
	protected boolean isRunning_;

	public static CCNode node()
	{
		return new CCNode();
	}

	// tree

	public CCNode addChild(CCNode child)
	{
		return addChild(child, child.zOrder_, child.tag_);
	}

	public CCNode addChild(CCNode child, int z)
	{
		return addChild(child, z, child.tag_);
	}

	public CCNode addChild(CCNode child, int z, int tag)
	{
		int i = 0;
		while (i < children_.size() && children_.get(i).zOrder_ <= z)
			i++;
		children_.add(i, child);
		child.zOrder_ = z;
		child.tag_ = tag;
		child.parent_ = this;
		if (isRunning_)
		{
			child.onEnter();
			child.onEnterTransitionDidFinish();
		}
		return this;
	}

	public CCNode getChildByTag(int tag)
	{
		for (CCNode c : children_)
			if (c.tag_ == tag)
				return c;
		return null;
	}

	/**
	 * This gives the live list, which is empty and never null when there are no children, unlike
	 * cocos2d-android, which creates the list on the first addChild and returns null before that.
	 */
	public List<CCNode> getChildren()
	{
		return children_;
	}

	public CCNode getParent()
	{
		return parent_;
	}

	public void removeChild(CCNode child, boolean cleanup)
	{
		if (child == null || !children_.contains(child))
			return;
		detachChild(child, cleanup);
		children_.remove(child);
	}

	public void removeAllChildren(boolean cleanup)
	{
		for (CCNode c : new ArrayList<CCNode>(children_))
			detachChild(c, cleanup);
		children_.clear();
	}

	private void detachChild(CCNode child, boolean cleanup)
	{
		if (isRunning_)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent_ = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup)
	{
		if (parent_ != null)
			parent_.removeChild(this, cleanup);
	}

	public void removeSelf()
	{
		removeFromParentAndCleanup(true);
	}

	// life cycle

	public boolean isRunning()
	{
		return isRunning_;
	}

	public void onEnter()
	{
		for (CCNode c : new ArrayList<CCNode>(children_))
			c.onEnter();
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
		isRunning_ = true;
	}

	public void onEnterTransitionDidFinish()
	{
		for (CCNode c : new ArrayList<CCNode>(children_))
			c.onEnterTransitionDidFinish();
	}

	public void onExit()
	{
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
		isRunning_ = false;
		for (CCNode c : new ArrayList<CCNode>(children_))
			c.onExit();
	}

	public void cleanup()
	{
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode c : new ArrayList<CCNode>(children_))
			c.cleanup();
	}

	// no drawing: the GL view never renders, so visiting draws nothing
	public void visit(GL10 gl)
	{
	}

	// actions and schedules

	public CCAction runAction(CCAction action)
	{
		CCActionManager.sharedManager().addAction(action, this, !isRunning_);
		return action;
	}

	public void stopAction(CCAction action)
	{
		CCActionManager.sharedManager().removeAction(action);
	}

	public void stopAllActions()
	{
		CCActionManager.sharedManager().removeAllActions(this);
	}

	public int numberOfRunningActions()
	{
		return CCActionManager.sharedManager().numberOfRunningActions(this);
	}

	public void schedule(UpdateCallback callback)
	{
		schedule(callback, 0);
	}

	public void schedule(UpdateCallback callback, float interval)
	{
		CCScheduler.sharedScheduler().schedule(callback, this, interval, !isRunning_);
	}

	public void unschedule(UpdateCallback callback)
	{
		CCScheduler.sharedScheduler().unschedule(callback, this);
	}

	// properties

	public CGPoint getPosition()
	{
		return CGPoint.ccp(position_.x, position_.y);
	}

	public void setPosition(CGPoint p)
	{
		position_.x = p.x;
		position_.y = p.y;
	}

	public void setPosition(float x, float y)
	{
		position_.x = x;
		position_.y = y;
	}

	public void setAnchorPoint(CGPoint p)
	{
		anchorPoint_.x = p.x;
		anchorPoint_.y = p.y;
	}

	public void setAnchorPoint(float x, float y)
	{
		anchorPoint_.x = x;
		anchorPoint_.y = y;
	}

	public CGSize getContentSize()
	{
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize size)
	{
		setContentSize(size.width, size.height);
	}

	public void setContentSize(float w, float h)
	{
		contentSize_.width = w;
		contentSize_.height = h;
	}

	public void setScale(float s)
	{
		scaleX_ = scaleY_ = s;
	}

	public float getScaleX()
	{
		return scaleX_;
	}

	public void setScaleX(float s)
	{
		scaleX_ = s;
	}

	public float getScaleY()
	{
		return scaleY_;
	}

	public void setScaleY(float s)
	{
		scaleY_ = s;
	}

	public float getRotation()
	{
		return rotation_;
	}

	public void setRotation(float r)
	{
		rotation_ = r;
	}

	public boolean getVisible()
	{
		return visible_;
	}

	public void setVisible(boolean v)
	{
		visible_ = v;
	}

	public void setOpacity(int o)
	{
	}

	// transforms, as cocos2d: {a, b, c, d, tx, ty} with x' = a*x + c*y + tx, y' = b*x + d*y + ty

	private float[] nodeToParentTransform()
	{
		double rad = -Math.toRadians(rotation_);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		float a = cos * scaleX_, b = sin * scaleX_, c = -sin * scaleY_, d = cos * scaleY_;
		float ax = contentSize_.width * anchorPoint_.x, ay = contentSize_.height * anchorPoint_.y;
		float tx = position_.x - (a * ax + c * ay), ty = position_.y - (b * ax + d * ay);
		if (!isRelativeAnchorPoint_)
		{
			tx += ax;
			ty += ay;
		}
		return new float[] { a, b, c, d, tx, ty };
	}

	private float[] nodeToWorldTransform()
	{
		float[] t = nodeToParentTransform();
		for (CCNode p = parent_; p != null; p = p.parent_)
		{
			float[] q = p.nodeToParentTransform();
			t = new float[] { q[0] * t[0] + q[2] * t[1], q[1] * t[0] + q[3] * t[1],
					q[0] * t[2] + q[2] * t[3], q[1] * t[2] + q[3] * t[3],
					q[0] * t[4] + q[2] * t[5] + q[4], q[1] * t[4] + q[3] * t[5] + q[5] };
		}
		return t;
	}

	public CGPoint convertToNodeSpace(CGPoint p)
	{
		float[] t = nodeToWorldTransform();
		float det = t[0] * t[3] - t[1] * t[2];
		float x = p.x - t[4], y = p.y - t[5];
		return CGPoint.ccp((t[3] * x - t[2] * y) / det, (t[0] * y - t[1] * x) / det);
	}

	public CGRect getBoundingBox()
	{
		float[] t = nodeToParentTransform();
		float w = contentSize_.width, h = contentSize_.height;
		float[] xs = { t[4], t[0] * w + t[4], t[2] * h + t[4], t[0] * w + t[2] * h + t[4] };
		float[] ys = { t[5], t[1] * w + t[5], t[3] * h + t[5], t[1] * w + t[3] * h + t[5] };
		float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}
}
