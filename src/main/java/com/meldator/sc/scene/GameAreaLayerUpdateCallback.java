/*
 * Forwards every update(dt) call unchanged to the owning GameAreaLayer's tick method and holds no
 * other state.
 */
package com.meldator.sc.scene;

import org.cocos2d.actions.UpdateCallback;

class GameAreaLayerUpdateCallback implements UpdateCallback {
    final GameScene.GameAreaLayer owner;

    GameAreaLayerUpdateCallback(GameScene.GameAreaLayer owner) {
        this.owner = owner;
    }

    @Override
    public void update(float dt) {
        owner.tick(dt);
    }
}
