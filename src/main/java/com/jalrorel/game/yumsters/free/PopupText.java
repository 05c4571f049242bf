/*
 * Holds one popup text that is drawn either fixed at ptX/ptY or moving as a particle whose
 * position is kept in 10-bit fixed point. preparePopupText sets the text and position;
 * prepareParticle must follow it, because it reads ptX/ptY. ptLifeTime, which decides expiry, is
 * set by the caller. updatePopupText advances the particle and resets everything once ptTime
 * passes ptLifeTime.
 */
package com.jalrorel.game.yumsters.free;

public class PopupText {
    public boolean ptAlpha;
    public int ptAlphaData;
    public int ptAnchor;
    public int ptFont;
    public int ptLifeTime;
    public boolean ptMoves;
    public boolean ptReserv;
    public boolean ptShow;
    public String ptText;
    public int ptTime;
    public int ptVelocity;
    public int ptX;
    public int ptY;
    public Particle ptParticle = new Particle();

    public void drawPopupText(Graphics graphics) {
        if (this.ptShow) {
            if (this.ptMoves) {
                // A moving text passes its stage index particle.type where a still text passes
                // ptAlphaData, both in the same drawString argument.
                PackFont.drawString(graphics, this.ptFont, this.ptText, this.ptParticle.x >> 10, this.ptParticle.y >> 10, this.ptAnchor, this.ptParticle.type);
            } else {
                PackFont.drawString(graphics, this.ptFont, this.ptText, this.ptX, this.ptY, this.ptAnchor, this.ptAlphaData);
            }
        }
    }

    public void updatePopupText(int dt) {
        // Still texts never expire here; only moving ones count time.
        if (this.ptMoves && this.ptShow) {
            this.ptTime += dt;
            // dt/1000 as a 10-bit fixed-point value, so dt 16 gives 16384/1000 = 16.
            int dtFP = (dt << 10) / 1000;
            if (this.ptTime > this.ptLifeTime) {
                resetPopuptText();
                return;
            }
            this.ptParticle.time += dt;
            this.ptParticle.x += Point.mulFP(dtFP, this.ptParticle.vx);
            this.ptParticle.y += Point.mulFP(dtFP, this.ptParticle.vy);
            if (this.ptAlpha) {
                // Steps through ptAlphaData stages across particle.lifeTime: with lifeTime 1000
                // and ptAlphaData 4, a stage lasts 250, so time 600 gives stage 2. ptAlphaData
                // must be nonzero and at most lifeTime, or the division is by zero.
                this.ptParticle.type = this.ptParticle.startType + (this.ptParticle.time / (this.ptParticle.lifeTime / this.ptAlphaData));
            }
        }
    }

    public void preparePopupText(String text, int font, int x, int y) {
        this.ptText = text;
        this.ptFont = font;
        this.ptX = x;
        this.ptY = y;
        this.ptShow = true;
        this.ptReserv = true;
        this.ptTime = 0;
    }

    public void resetPopuptText() {
        this.ptShow = false;
        this.ptMoves = false;
        this.ptReserv = false;
        this.ptAlphaData = 0;
        this.ptText = "";
        this.ptTime = 0;
        this.ptLifeTime = 0;
        // ptAlpha, ptFont and position are left unchanged, so they carry over to the next use.
        this.ptAnchor = 20;
    }

    public void prepareParticle(int velocity, int lifeTime) {
        this.ptVelocity = velocity;
        this.ptParticle.x = this.ptX << 10;
        this.ptParticle.y = this.ptY << 10;
        // The velocity is split along a fixed angle of 225 into x and y components.
        this.ptParticle.vx = Point.cos(225) * velocity;
        this.ptParticle.vy = velocity * Point.sin(225);
        this.ptParticle.startType = 0;
        this.ptParticle.type = 0;
        this.ptParticle.time = 0;
        // The particle's lifeTime only paces the stage steps; expiry uses ptLifeTime.
        this.ptParticle.lifeTime = lifeTime;
        this.ptMoves = true;
    }
}
