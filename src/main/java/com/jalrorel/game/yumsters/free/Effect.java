/*
 * Runs one particle effect at a time over a fixed pool of Particle objects, chosen by an integer
 * type. setEffect stores the type and calls that type's prepare method, which fills the first
 * ePCount particles with positions and velocities scaled by 1024 (shifted left by 10), lifetimes
 * in milliseconds and animation frame data. updateEffect then advances them by a fixed per-type
 * time step, and drawEffect draws each used particle through Animation.drawFrame. startEffect must
 * follow setEffect, because update and draw run only while eStartEffect or eEndAnim is set;
 * stopEffect ends some types at once and puts others through an end animation first. Some prepare
 * paths read fields that setEffect never assigns, such as eLink, eSizeX/eSizeY, ePLifeTime,
 * eEndX/eEndY, and for flush and box star also ePCount and eAnim, so those must be set beforehand.
 */
package com.jalrorel.game.yumsters.free;


/**
 * Holds both the shared effect state and the per-type logic; one instance runs only one effect
 * type at a time, because every prepare method reuses the same particle pool.
 */
public class Effect {
    /**
     * Size of the particle pool that the constructor allocates; the rain and color2 paths keep
     * ePCount at or below this size minus one.
     */
    public static final int MAX_PARTICLE = 30;
    
    /**
     * Effect type ids passed to setEffect as effect_type and matched again in updateEffect and
     * stopEffect.
     */
    public static final int E_SPARCLE = 0;
    public static final int E_SALUT   = 1;
    public static final int E_FLOWER  = 2;
    public static final int E_WAVE    = 3;
    public static final int E_STAR    = 4;
    public static final int E_FREEZE  = 5;
    public static final int E_FLUSH   = 6;
    public static final int E_RAIN    = 7;
    public static final int E_MINER   = 8;
    public static final int E_COLOR   = 9;
    public static final int E_COLOR2  = 10;
    public static final int E_HINT    = 11;
    public static final int E_WATER   = 12;
    public static final int E_BOX_STAR = 13;
    
    /**
     * Matches the literal -1 that several prepare methods test for to give each particle its own
     * random color instead of one shared color.
     */
    public static final int E_UNI_COLOR = -1;

    public static final int[] COLOR = {0, 0, 0, 177, 249, 255, 180, 251, 173, 255, 212, 183, 240, 178, 255, 251, 173,
            188, 252, 253, 155};
    
    /**
     * Set by setEffect; selects the branch taken in updateEffect, drawParticle and stopEffect.
     */
    public int eType;
    /**
     * Allocated once in the constructor and reused by every effect; only the first ePCount entries
     * are updated and drawn.
     */
    public Particle[] eParticles;
    public int ePCount;
    
    // ef_sparcle
    public int eVelocity;
    /**
     * Animation id passed to Animation calls; eAnim>>10 is passed to getColorId as its first
     * argument.
     */
    public int eAnim;
    /**
     * Frame-step divisor: most updates compute the frame as startType + time/(lifeTime/eAFCount),
     * so a particle passes eAFCount frames over its life.
     */
    public int eAFCount;
    /**
     * Frame count used by the flower draw clamp and as the wave frame divisor; freeze uses it as
     * the bound for a random frame.
     */
    public int eFrameCount;
    /**
     * Effect origin in pixels; after rain_effect_prepare, eStartY holds a value scaled by 1024 and
     * moves downward.
     */
    public int eStartY;
    public int eStartX;
    /**
     * Half-extent of the spawn area for flush and box star, and the box size for hint; flush and
     * box star replace a zero with a quarter of Core.gmCellSize.
     */
    public int eSizeX;
    public int eSizeY;
    
    // ef_flower
    public GObject eLink;
    /**
     * Frame offset from a flower particle's start frame at which drawParticle switches the sixth
     * drawFrame argument from 0 to 1.
     */
    public int eAlphaWall;
    /**
     * Base particle lifetime in milliseconds for flush and box star; each particle gets this value
     * plus Core.rnd(-100, 100).
     */
    public int ePLifeTime;    
    /**
     * Milliseconds elapsed since prepare; eFullTime is the timeout, and -1 disables the timeout in
     * every update that tests it.
     */
    public int eTime;
    public int eFullTime;
    /**
     * Target point of the color2 effect; the moving emitter stops once it passes this point on
     * either axis.
     */
    public int eEndX;
    public int eEndY;
    /**
     * Second stage of the two-stage stop: particles stop respawning and die out, and updateEffect
     * keeps running even though eStartEffect is false.
     */
    public boolean eEndAnim;
    /**
     * Set only by startEffect and cleared by stopEffect; updateEffect and drawEffect do nothing
     * while both this and eEndAnim are false.
     */
    public boolean eStartEffect;
    /**
     * Set once an effect has fully finished; every update returns early and drawEffect draws
     * nothing until startEffect clears it.
     */
    public boolean eEndEffect;
    
    // ef_freeze
    public int eKx;
    
    /**
     * Cleared by stopEffect when an effect fully ends (wave excepted) and by hint_effect_update
     * when its particles run out.
     */
    public boolean eInitEffect;

    /**
     * Current emitter position of color2, scaled by 1024; it moves along the start-to-end path and
     * is where new particles appear.
     */
    public int eCureX;
    public int eCureY;
    /**
     * Countdown in milliseconds that color2 uses to add one more particle once it drops below
     * zero.
     */
    public int eNextTime;
    /**
     * Color2 direction stored rotated a quarter turn: DX holds the y difference and DY holds the
     * negated x difference, and the update rotates them back.
     */
    public int ePathDX;
    public int ePathDY;

    /**
     * Color id used by color2 particles; hint respawns read it too, and a value of -1 makes them
     * pick a random color.
     */
    public int eColor;

    /**
     * Builds every Particle up front, so later effects only overwrite particle fields and never
     * allocate.
     */
    public Effect() {
        eTime = 0;
        eFullTime = 0;
        eEndEffect = false;

        eParticles = new Particle[MAX_PARTICLE];
        for (int i=0; i<MAX_PARTICLE; i++) {
            eParticles[i]=new Particle();
        };
    }

    /**
     * The screen argument is passed on only to the sparcle, salut and flower prepare methods, and
     * none of them read it; the types without a case here only record eType.
     */
    public final void setEffect(int xpos, int ypos, int color, int effect_type, Image screen) {
        eType = effect_type;
        switch (eType) {
            case E_SPARCLE : sparcle_effect_prepare(xpos, ypos, color, screen);
                break;
            case E_SALUT   : salut_effect_prepare(xpos, ypos, color, screen);
                break;
            case E_FLOWER  : flower_effect_prepare(xpos, ypos, color, screen);
                break;
            case E_WAVE    : wave_effect_prepare(xpos, ypos);
                break;
            case E_STAR    : star_effect_prepare(xpos, ypos);
                break;
            case E_FREEZE  : freeze_effect_prepare(xpos, ypos);
                break;
            case E_FLUSH   : flush_effect_prepare(xpos, ypos);
                break;
            case E_RAIN    : rain_effect_prepare(xpos, ypos);
                break;
            case E_MINER   : miner_effect_prepare(xpos, ypos);
                break;
            case E_COLOR2  : color2_effect_prepare(xpos, ypos, color);
                break;
            case E_HINT    : hint_effect_prepare(xpos, ypos, color);
                break;
            case E_WATER   : water_effect_prepare(xpos, ypos, color);
                break;
            case E_BOX_STAR   : box_star_effect_prepare(xpos, ypos);
                break;
        }
    }

    /**
     * Each type advances by a fixed step in milliseconds rather than by measured frame time, so
     * sparcle moves its particles 20 ms per call and salut moves them 120 ms per call.
     */
    public final void updateEffect() {
        if ( !eStartEffect && !eEndAnim ) return;

        switch (eType) {
            case E_SPARCLE : sparcle_effect_update(20);
                break;
            case E_SALUT   : salut_effect_update(120);
                break;
            case E_FLOWER  : flower_effect_update(100);
                break;
            case E_WAVE    : wave_effect_update(70);
                break;
            case E_STAR    : star_effect_update(70);
                break;
            case E_FREEZE  : freeze_effect_update(80);
                break;
            case E_FLUSH   : flush_effect_update(40);
                break;
            case E_RAIN    : rain_effect_update(80);
                break;
            case E_MINER   : miner_effect_update(40);
                break;
            case E_COLOR2  : color2_effect_update(80);
                break;
            case E_HINT    : hint_effect_update(40);
                break;
            case E_WATER   : water_effect_update(40);
                break;
            case E_BOX_STAR   : box_star_effect_update(40);
                break;
        }
    }

    /**
     * Draws only the first ePCount particles; drawParticle skips any whose used flag is false.
     */
    public final void drawEffect(Graphics g) {
        if (eEndEffect) return;
        if ( !eStartEffect && !eEndAnim ) return;
        for(int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            drawParticle(g, p);
        }
    }

    /**
     * Positions are stored multiplied by 1024, so >>10 turns them back into whole pixels; flower
     * particles pick the last drawFrame argument from the sign of vx (4 or 8), and every other
     * type passes the particle's color id.
     */
    public final void drawParticle(Graphics g, Particle p) {
        if (eType == E_FLOWER) {
            if (p.used) {
                if (p.vx > 0) {
                    // With eFrameCount 10, eAlphaWall is 7: a particle that started on frame 2
                    // uses 0 until frame 8 (offset 6) and 1 from frame 9 on; frames at or past
                    // eFrameCount are drawn as the last frame.
                    if ( (p.type-p.startType < eAlphaWall) && (p.type < eFrameCount) ) {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, p.type, 0, 16, 4);
                    } else if (p.type < eFrameCount) {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, p.type,  1, 16, 4);
                    } else {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, eFrameCount-1, 1, 16, 4);
                    }
                } else {
                    if ( (p.type-p.startType < eAlphaWall) && (p.type < eFrameCount) ) {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, p.type,  0, 16, 8);
                    } else if (p.type < eFrameCount) {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, p.type,  1, 16, 8);
                    } else {
                        Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, eFrameCount-1, 1, 16, 8);
                    }
                }
            }
        } else {
            if (p.used) {
                Animation.drawFrame(g, p.x>>10, p.y>>10, p.anim, p.type, p.color, 1, 2);
            }
        }
    }

    /**
     * Clears eStartEffect first, so only eEndAnim can keep updates running once this call returns.
     */
    public final void stopEffect() {
        eStartEffect = false;
        switch (eType) {
            // Two-stage types: the first call starts the end animation and the second call, made
            // by the update once no particles remain, finishes the effect; wave keeps eInitEffect
            // on its final call.
            case E_FLOWER:
            case E_WAVE:
            case E_FLUSH:
            case E_MINER:
            case E_HINT:    {
                if (!eEndAnim) {
                    eEndAnim = true;
                } else {
                    eEndEffect = true;
                    eEndAnim = false;
                    if (eType != E_WAVE) {
                        eInitEffect = false;
                    }
                }
            }
                break;
            // Every other type finishes at once; rain also clears the Core.bbRainEffect flag that
            // startEffect set.
            default: {
                eEndEffect = true;
                eInitEffect = false;
                if (eType == E_RAIN) {
                    Core.bbRainEffect = false;
                }
            }
        }
    }

    /**
     * Timeout in milliseconds compared against eTime in the updates; -1 means run until stopped.
     */
    public final void setLifeTime(int lifetime) {
        eFullTime = lifetime;
    }

    /**
     * Resets all stage flags so a finished effect can run again; rain also raises
     * Core.bbRainEffect while it runs.
     */
    public final void startEffect() {
        eStartEffect = true;
        eEndEffect = false;
        eEndAnim = false;
        if (eType == E_RAIN) {
            Core.bbRainEffect = true;
        }
    }

    /**
     * Only moves the origin; live particles keep their positions, and only later respawns use the
     * new origin.
     */
    public final void setXY(int x, int y) {
        eStartX = x;
        eStartY = y;
    }

    /**
     * Shifts every active particle by whole pixels, converted to the 1024 scale: dx = 3 adds 3072
     * to x.
     */
    public final void deltaXY(int dx, int dy) {
        for (int i=0; i < ePCount; i++) {
            eParticles[i].x += dx << 10;
            eParticles[i].y += dy << 10;
        }
    }

    /**
     * Runs clean on the whole pool rather than only the first ePCount, so entries left over from a
     * larger earlier effect are included.
     */
    public final void cleanParticles() {
        for (int i=eParticles.length-1; i>=0; i--) {
            eParticles[i].clean();
        }
    }
    
    /**
     * Fifteen particles burst from (x, y); with color -1 each particle starts on a random frame
     * from 6 to 11, and otherwise all start on frame 0.
     */
    private void sparcle_effect_prepare(int x, int y, int color, Image screen) {
        eVelocity=20;
        ePCount=15;
        eStartX = x;
        eStartY = y;
        
        eAnim=10240;
        // One fewer than the frame count, so the frame formula in the update spreads a lifetime
        // over the frames before the last one.
        eAFCount=Animation.getFrameCount(eAnim)-1;
        
        cleanParticles();
        
        if (color == -1) {
            for (int i=ePCount-1; i>=0; i--) {
                int type=Core.rand.nextInt(6)+6;
                sparcle_effect_prepare_particle(eParticles[i], color, type);
            }
        } else {
            for (int i=ePCount-1; i>=0; i--) {
                sparcle_effect_prepare_particle(eParticles[i], color, 0);
            }
        }
    }
    
    private void sparcle_effect_prepare_particle(Particle p, int curType, int newType) {
        
        p.x=eStartX<<10;
        p.y=eStartY<<10;
        
        // The direction is 2π scaled by a random int through Point.mulFP.
        int angle = Point.mulFP(Point.PI*2, Core.rand.nextInt());
        // Java's % keeps the dividend's sign, so nextInt() % 10 lies in -9..9 and the power lies
        // in 11..29 when eVelocity is 20.
        int dpower=eVelocity+(Core.rand.nextInt() % 10);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        // The lifetime lies in 301..1699 ms, because nextInt() % 700 ranges over -699..699.
        p.lifeTime=(Core.rand.nextInt() % 700) + 1000;
        p.type=newType;
        p.startType=p.type;
        p.color=Animation.getColorId(eAnim>>10, curType);
        p.used=true;
        p.time=0;
        p.anim=eAnim;
    }
    
    /**
     * A looping burst: expired particles respawn at the origin until the timeout calls stopEffect,
     * after which the next call returns at once.
     */
    private void sparcle_effect_update(int ots) {
        if (eEndEffect == true) return;
        
        eTime+=ots;
        // Converts the step into seconds scaled by 1024: ots 20 gives 20480/1000 = 20, with the
        // fraction 0.48 dropped.
        long dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            // A respawn keeps the particle's stored color value and picks a new start frame in the
            // same way as prepare.
            if ( (p.used) && (p.time>p.lifeTime) ) {
                if (p.color == -1) {
                    int type=Core.rand.nextInt(6)+6;
                    sparcle_effect_prepare_particle(p, p.color, type);
                } else {
                    sparcle_effect_prepare_particle(p, p.color, 0);
                }
            }
            if (p.used) {
                // Velocity times seconds scaled by 1024, shifted back down, gives the movement at
                // the position's 1024 scale.
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                // With lifeTime 1200 and eAFCount 6, each frame lasts 200 ms, so at time 650 the
                // particle is 3 frames past its start.
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
            }
        }
    }
    
    /**
     * A one-shot burst of fifteen particles; with color -1, each particle gets its own random
     * color from 6 to 11 and all start on frame 0.
     */
    private void salut_effect_prepare(int x, int y, int color, Image screen) {
        ePCount=15;
        eStartX = x;
        eStartY = y;
        
        eAnim=10240;
        // The full frame count is used here, and the update clamps to the last frame instead.
        eAFCount=Animation.getFrameCount(eAnim);
        
        cleanParticles();
        
        if (color == -1) {
            for (int i=ePCount-1; i>=0; i--) {
                color=Core.rand.nextInt(6)+6;
                salut_effect_prepare_particle(eParticles[i], color, 0);
            }
        } else {
            for (int i=ePCount-1; i>=0; i--) {
                salut_effect_prepare_particle(eParticles[i], color, 0);
            }
        }
    }
    
    private void salut_effect_prepare_particle(Particle p, int curType, int newType) {
        
        p.x=eStartX<<10;
        p.y=eStartY<<10;
        
        int angle = Point.mulFP(Point.PI*2, Core.rand.nextInt());
        // eVelocity is not assigned on this path, so the power is whatever value the previous
        // effect left, plus nextInt() % 5 in -4..4.
        int dpower=eVelocity+(Core.rand.nextInt() % 5);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        // The lifetime ranges over 801..2199 ms.
        p.lifeTime=(Core.rand.nextInt()%700)+1500;
        
        p.type=newType;
        p.startType=p.type;
        int a=Animation.getColorId(eAnim>>10, curType);
        p.color=a;
        p.used=true;
        p.time=0;
        p.anim=eAnim;
    }
    
    /**
     * Particles are never respawned; once all have expired, k stays 0 and the default stopEffect
     * branch ends the effect.
     */
    private void salut_effect_update(int ots) {
        if (eEndEffect == true) return;
        
        int k=0;
        eTime+=ots;
        int dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                p.used=false;
            }
            
            if (p.used) {
                // The step shrinks as the particle ages, which slows it down: 1500 ms remaining
                // gives 1536000/10000 = 153, and 100 ms remaining gives 10; ots does not enter the
                // step.
                long dTm=((p.lifeTime-p.time)<<10)/10000;
                    
                p.x+=(p.vx*dTm)>>10;
                p.y+=(p.vy*dTm)>>10;
                
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
                // Keeps the frame on the last one once the time-based frame passes it.
                if (p.type>=eAFCount) {
                    p.type=eAFCount-1;
                }
                k++;
            }
        }
        if (k == 0) {
            stopEffect();
        }
    }
    
    /**
     * Needs flower_effect_prepare_img to have run first, because it reads eAFCount and eAnim, and
     * eLink must be set because gData is read before the null test.
     */
    private void flower_effect_prepare(int x, int y, int color, Image screen) {
        eVelocity=15;
        // One particle per cell of the linked object's length, with at least 5; for example 120/40
        // = 3 is raised to 5.
        ePCount=eLink.gData[35]/Core.gmCellSize;
        if (ePCount<5) {
            ePCount=5;
        }
        
        cleanParticles();
        
        eStartX = x;
        eStartY = y;
        if (eLink != null) {
            for (int i=ePCount-1; i>=0; i--) {
                // Each particle starts on a random frame from 0 to eAFCount-1, which spreads their
                // fades out over time.
                flower_effect_prepare_particle(eParticles[i], 0, Core.rand.nextInt(eAFCount), eAnim);
            }
        }
    }

    /**
     * Maps gColor 1..6 to an animation id, and any other value leaves eAnim unchanged; with 10
     * frames, eAlphaWall is 7 and eAFCount is 8.
     */
    public final void flower_effect_prepare_img() {
        switch (eLink.gColor) {
            case 1: eAnim=24576; break;
            case 2: eAnim=24577; break;
            case 3: eAnim=24578; break;
            case 4: eAnim=24579; break;
            case 5: eAnim=24580; break;
            case 6: eAnim=24581; break;
        }
        eFrameCount=Animation.getFrameCount(eAnim);
        eAlphaWall=eFrameCount-3;
        eAFCount=eAlphaWall+1;
    }
    
    /**
     * Particles start on a random point of the linked spline and carry curType in p.color, which
     * respawns pass along.
     */
    private void flower_effect_prepare_particle(Particle p, int curType, int newType, int anim) {
        flower_effect_get_start(p);
        
        int angle = Point.mulFP(Point.PI*2, Core.rand.nextInt());
        int dpower=eVelocity+(Core.rand.nextInt()%5);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        p.lifeTime=(Core.rand.nextInt()%700)+1500;
        
        p.type=newType;
        p.startType=p.type;
        p.color=curType;
        p.used=true;
        p.time=0;
        p.anim=anim;
    }
    
    /**
     * Picks a uniformly random point of the spline chosen by eLink.gData[7] and stores it at the
     * 1024 scale.
     */
    private void flower_effect_get_start(Particle p) {
        PointVector pv = Core.gYumNSpline[eLink.gData[7]].dpv;
        int ptNum=0;
        if (pv.size() >= 0) {
            ptNum=Core.rand.nextInt(pv.size());
        }
        p.x=pv.elementAt(ptNum).x << 10;
        p.y=pv.elementAt(ptNum).y << 10;
    }
    
    /**
     * A timeout moves the effect into its end animation only once, thanks to the !eEndAnim test;
     * until then expired particles respawn on the spline with a new random start frame.
     */
    private void flower_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        long dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) && !eEndAnim ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                if ( !eEndAnim ) {
                    flower_effect_prepare_particle(p, p.color, Core.rand.nextInt(eAFCount), eAnim);
                } else {
                    p.used = false;
                }
            }
            if (p.used) {
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
                k++;
            }
        }
        if ( (eEndAnim) && (k == 0) ) {
            stopEffect();
        }
    }
    
    /**
     * Rings of particles spread out from (x, y); each ring uses up to 15 of the 30 slots, so two
     * rings can be alive at once.
     */
    private void wave_effect_prepare(int x, int y) {
        ePCount = 30;
        eVelocity=30;
        eStartX = x;
        eStartY = y;
        
        eAnim=1054;
        eFrameCount=Animation.getFrameCount(eAnim);
        
        cleanParticles();
        wave_effect_prepare_wave();
        eTime = 0;
    }
    
    /**
     * Assigns free particles at angle steps of 24 from a random start of 0..99, and stops after 15
     * particles, when the angle reaches start+360.
     */
    private void wave_effect_prepare_wave() {
        int startAngle=Core.rand.nextInt(100);
        int angle=startAngle;
        
        for (int i=ePCount-1; i>=0; i--) {
            Particle p=eParticles[i];
            if (!p.used) {
                wave_effect_prepare_particle(p, angle);
                angle+=24;
                if (angle>=startAngle+360) {
                    break;
                }
            }
        }
    }
    
    private void wave_effect_prepare_particle(Particle p, int angle) {
        p.x=eStartX<<10;
        p.y=eStartY<<10;
        
        p.vx=eVelocity*Point.cos(angle);
        // Half the vertical speed turns the ring into a flattened ellipse.
        p.vy=(eVelocity>>1)*Point.sin(angle);
        
        p.lifeTime=6000;
        p.used=true;
        p.time=0;
        p.type=0;
        p.startType=0;
        p.color=0;
        p.anim=eAnim;
    }
    
    /**
     * Each time the timeout passes, another ring is launched and eTime restarts, so rings repeat
     * every eFullTime ms; with -1 only the first ring appears.
     */
    private void wave_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        long dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) ) {
            // This update never calls stopEffect on a timeout, so the end animation starts only
            // when stopEffect is called from outside updateEffect.
            if ( !eEndAnim ) {
                wave_effect_prepare_wave();
                eTime = 0;
            }
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                p.used = false;
            }
            if (p.used) {
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                // Frames are spread over the fixed 6000 ms lifetime using eFrameCount.
                p.type=p.startType+p.time/(p.lifeTime/eFrameCount);
                k++;
            }
        }
        if ( (eEndAnim) && (k == 0) ) {
            stopEffect();
        }
    }
    
    /**
     * A single circular ring with equal speed on both axes and a 1500 ms life; its update ignores
     * eFullTime.
     */
    private void star_effect_prepare(int x, int y) {
        ePCount = 30;
        eVelocity=30;
        eStartX = x;
        eStartY = y;
        
        eAnim=1049;
        eAFCount=Animation.getFrameCount(eAnim);
        
        cleanParticles();
        star_effect_prepare_round();
        eTime = 0;
    }
    
    private void star_effect_prepare_round() {
        int startAngle=Core.rand.nextInt(100);
        int angle=startAngle;
        
        for (int i=ePCount-1; i>=0; i--) {
            Particle p=eParticles[i];
            if (!p.used) {
                star_effect_prepare_particle(p, angle);
                angle+=24;
                if (angle>=startAngle+360) {
                    break;
                }
            }
        }
    }
    
    private void star_effect_prepare_particle(Particle p, int angle) {
        p.x=eStartX<<10;
        p.y=eStartY<<10;
        
        p.vx=eVelocity*Point.cos(angle);
        p.vy=eVelocity*Point.sin(angle);
        
        p.lifeTime=1500;
        p.used=true;
        p.time=0;
        p.type=0;
        p.startType=0;
        p.color=0;
        p.anim=eAnim;
    }
    
    /**
     * The effect ends only when every particle has expired, which takes at most the 1500 ms
     * lifetime.
     */
    private void star_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        long dT=(ots<<10)/1000;
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                p.used = false;
            }
            if (p.used) {
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
                k++;
            }
        }
        if (k == 0) {
            stopEffect();
        }
    }
    
    /**
     * Ten particles fall and bounce around the origin; eFrameCount is the frame count minus one,
     * so the random frame stays below the last frame.
     */
    private void freeze_effect_prepare(int x, int y) {
        ePCount = 10;
        eVelocity=30;
        eStartX = x;
        eStartY = y;
        
        eAnim=1041;
        eFrameCount=Animation.getFrameCount(eAnim)-1;
        
        cleanParticles();
        
        for (int i=0; i<ePCount; i++) {
            freeze_effect_prepare_particle(eParticles[i]);
        }
        eTime = 0;
        eKx = 900;
    }
    
    private void freeze_effect_prepare_particle(Particle p) {
        p.time=0;
        // startType is reused as the bounce floor: half a cell minus 0..5 pixels below eStartY.
        p.startType=(Core.gmCellSize>>1)+Core.rnd(-5, 0);
        p.weight=5;
        // + binds tighter than <<, so the jittered pixel position is scaled as a whole.
        p.x=eStartX+Core.rnd(-20, 20)<<10;
        p.y=eStartY+Core.rnd(10, 20)<<10;
        
        // The angle is 2π plus a random part of π/2, and the power of 20 plus Core.rnd(-30, 30)
        // can go negative, which reverses the launch direction.
        int angle = Point.PI*2 + Point.mulFP(Point.PI/2, Core.rand.nextInt());
        int dpower=20+Core.rnd(-30, 30);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        p.lifeTime=(Core.rand.nextInt()%500)+1500;
        
        p.type=Core.rand.nextInt(eFrameCount);
        p.color=0;
        p.used=true;
        p.anim=eAnim;
    }
    
    /**
     * The time step in ms scaled by 1024 is kept in ots_fx, because gravity is derived from it
     * too; there is no timeout check, so the effect ends once all particles expire.
     */
    private void freeze_effect_update(int ots) {
        if (eEndEffect == true) return;
        
        int k=0;
        eTime+=ots;
        int ots_fx = ots<<10;
        long dT=ots_fx/1000;
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                p.used=false;
            }
            
            if (p.used) {
                // A particle that is below its floor and still moving down bounces: vy flips sign
                // and halves, and vx halves too, so 40000 becomes -20000.
                if ( (p.y>((eStartY+p.startType)<<10))&&(p.vy>0) ) {
                    p.vy=-(p.vy>>1);
                    p.vx = p.vx>>1;
                }
                p.vx=Point.mulFP(p.vx, eKx);
                // Gravity adds one tenth of ots_fx on each step: with ots 80 that is 81920/10 =
                // 8192.
                p.vy+=ots_fx/10;
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                
                k++;
            }
        }
        if (k == 0) {
            stopEffect();
        }
    }
    
    /**
     * ePCount and eAnim are not set here, so the values already in those fields decide the
     * particle count and the animation.
     */
    private void flush_effect_prepare(int x, int y) {
        eVelocity = 30;
        eStartX = x;
        eStartY = y;
        
        cleanParticles();
        
        for (int i=0; i<ePCount; i++) {
            flush_effect_prepare_particle(eParticles[i]);
        }
        eTime = 0;
    }
    
    private void flush_effect_prepare_particle(Particle p) {
        // A zero size falls back to a quarter cell, and the fallback stays in the field for later
        // effects.
        if (eSizeX == 0) {
            eSizeX = Core.gmCellSize>>2;
        }
        if (eSizeY == 0) {
            eSizeY = Core.gmCellSize>>2;
        }
        p.x=(eStartX+Core.rnd(-eSizeX, eSizeX))<<10;
        p.y=(eStartY+Core.rnd(-eSizeY, eSizeY))<<10;
        
        p.lifeTime=ePLifeTime+Core.rnd(-100, 100);
        
        int angle = Point.mulFP(Point.PI*2, Core.rand.nextInt());
        // The power lies in Core.rnd(-30, 30), so particles drift slowly in random directions.
        int dpower= Core.rnd(-30, 30);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        p.used=true;
        p.type=0;
        p.time=0;
        p.anim=eAnim;
    }
    
    private void flush_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        long dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) && !eEndAnim ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                // Only animation 1036 respawns while running; with any other animation each
                // particle lives once and k then drops to 0.
                if ( !eEndAnim && (eAnim == 1036) ) {
                    flush_effect_prepare_particle(p);
                } else {
                    p.used = false;
                }
            }
            
            if (p.used) {
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
                k++;
            }
        }
        
        // Because flush is a two-stage type, the first empty pass only starts the end animation,
        // and the next pass finishes the effect.
        if (k == 0) {
            stopEffect();
        }
    }
    
    /**
     * Tiles the frame-0 size of animation 1047 over the area from (x, y) to the screen edge, with
     * two spare columns and one spare row; wider screens use a 480 by 800 area instead.
     */
    private void rain_effect_prepare(int x, int y) {
        int dX = Animation.getWidth(1047, 0);
        int dY = Animation.getHeight(1047, 0);
        
        int iX=(ScreenCanvas.width-x)/dX+2;
        int iY=(ScreenCanvas.height-y)/dY+1;
        
        if (ScreenCanvas.width>480) {
            iX=(480-x)/dX+2;
            iY=(800-y)/dY+1;
        }
        
        // For example 9 columns by 9 rows is 81 tiles, which is cut to 29; the fill loop then
        // stops at ePCount, so only the first rows are filled.
        ePCount=iX*iY;
        if (ePCount >= eParticles.length) {
            ePCount=eParticles.length-1;
        }
        
        eVelocity = 120;
        eStartX = x;
        eStartY = y;
        
        eAnim=1047;
        eAFCount=Animation.getFrameCount(eAnim);
        
        cleanParticles();

        int pi = 0;
        for (int i=0; i<iY; i++) {
            int dy=i*dY;
            for (int j=0; j<iX; j++) {
                if (pi >= ePCount) break;
                rain_effect_prepare_particle(eParticles[pi], true);
                eParticles[pi].x+=j*dX<<10;
                eParticles[pi].y+=dy<<10;
                pi++;
            }
        }
        // From here on eStartY is kept at the 1024 scale and serves as the moving rain front.
        eStartY=eStartY<<10;
        // Scaled by Point.sin(90), the same factor the other effects put into their velocities, so
        // the update can use it like a particle velocity.
        eVelocity*=Point.sin(90);
        
        eTime = 0;
    }
    
    /**
     * With newCollumn false, p.x is kept and y is set to the smallest y among particles in that
     * column, capped at eStartY.
     */
    private void rain_effect_prepare_particle(Particle p, boolean newCollumn) {
        if (newCollumn) {
            p.x=eStartX<<10;
        }
        int dY=eStartY<<10;
        if (!newCollumn) {
            for (int i=ePCount-1; i>=0; i--) {
                if (p.x == eParticles[i].x) {
                    if (eParticles[i].y<dY) {
                        dY=eParticles[i].y;
                    }
                }
            }
        }
        // Drops the low 10 bits, so y lands on a whole pixel.
        p.y=((dY>>10)<<10);
        p.used=true;
        p.type=0;
        p.time=0;
        p.anim=eAnim;
    }
    
    /**
     * Tiles do not move; only the front eStartY moves down, and tiles just cycle their frames.
     */
    private void rain_effect_update(int ots) {
        if (eEndEffect) return;
        
        eTime+=ots;
        long dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) ) {
            stopEffect();
        }
        
        eStartY+=(dT*eVelocity)>>10;
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            if (p.used) {
                // The frame advances when the time reaches 160..239 ms: with ots 80 the time goes
                // 80, then 160, so a tile changes frame every second update and wraps to frame 0
                // at eAFCount.
                if (p.time/80 == 2) {
                    p.type++;
                    p.time = 0;
                    if (p.type >= eAFCount) {
                        p.type = 0;
                    }
                }
            }
        }
        
        // Turns the front's pixel y into a map row via Core.mapStart.y and the cell size; fronts
        // above the map or past the last row touch nothing.
        int cH=((eStartY>>10)-(Core.mapStart.y));
        GObject curObj;
        if (cH>0) {
            int gNY=cH/Core.gmCellSize;
            if (gNY < Core.fmFoodMap.length) {
                for (int gX=Core.fmFoodMap[gNY].length-1; gX>=0; gX--) {
                    curObj=Core.fmFoodMap[gNY][gX];
                    if (curObj != null) {
                        // Every non-empty food place in the row under the front gets
                        // g_food_place_reset_freeze(true).
                        if (!curObj.g_food_place_empty()) {
                            curObj.g_food_place_reset_freeze(true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Slot 0 holds a dust particle and slots 1..14 hold debris; eAFCount is the frame count minus
     * one.
     */
    private void miner_effect_prepare(int x, int y) {
        ePCount=15;
        eVelocity=30;
        eStartX = x;
        eStartY = y;
        
        eAnim=1048;
        int frameCount=Animation.getFrameCount(eAnim);
        eAFCount=frameCount-1;
        
        cleanParticles();
        
        miner_effect_prepare_dust(eParticles[0]);
        for (int i=1; i<ePCount; i++) {
            Particle p=eParticles[i];
            miner_effect_prepare_particle(p);
        }
        eTime = 0;
        eKx = 900;
    }
    
    private void miner_effect_prepare_particle(Particle p) {
        p.time=0;
        // This floor value is overwritten by startType=0 below, so the bounce floor is eStartY
        // itself.
        p.startType=(Core.gmCellSize>>1)+Core.rnd(-5, 0);
        p.weight=10;
        p.x=eStartX+Core.rnd(-10, 10)<<10;
        p.y=eStartY+Core.rnd(0, 10)<<10;
        
        int angle = Point.PI*2 + Point.mulFP(Point.PI/2, Core.rand.nextInt());
        int dpower=20+Core.rnd(-30, 30);
        
        p.vx=dpower*Point.cosradFP(angle);
        p.vy=dpower*Point.sinradFP(angle);
        
        // The lifetime is 101..1099 ms; the two branches below each give about half of the debris
        // animation 1046 instead of eAnim.
        p.lifeTime=(Core.rand.nextInt()%500)+600;
        p.startType=0;
        p.type=0;
        p.color=0;
        p.used=true;
        if (Core.rand.nextInt(1024)<(1024>>1) ) {
            p.anim=eAnim;
        } else {
            p.anim=1046;
        }
    }
    
    /**
     * Dust sits still half a cell below the origin and lasts 701..1299 ms; animation 1037 marks it
     * so respawns can tell it apart.
     */
    private void miner_effect_prepare_dust(Particle p) {
        p.time=0;
        p.startType=(Core.gmCellSize>>1)+Core.rnd(-5, 0);
        p.x=eStartX<<10;
        p.y=(eStartY+(Core.gmCellSize>>1))<<10;
        p.vx=0;
        p.vy=0;
        p.lifeTime=(Core.rand.nextInt()%300)+1000;
        p.startType=0;
        p.type=0;
        p.color=0;
        p.used=true;
        p.anim=1037;
    }
    
    private void miner_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        int ots_fx = ots<<10;
        long dT=ots_fx/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) && !eEndAnim ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                if ( !eEndAnim ) {
                    // Respawns keep each slot's role: the dust slot is rebuilt as dust and every
                    // other slot as debris.
                    if (p.anim != 1037) {
                        miner_effect_prepare_particle(p);
                    } else {
                        miner_effect_prepare_dust(p);
                    }
                } else {
                    p.used = false;
                }
            }
            
            if (p.used) {
                // Dust also gets gravity and this bounce test; since it starts below the eStartY
                // floor, it turns back up as soon as vy becomes positive.
                if ( (p.y>((eStartY+p.startType)<<10))&&(p.vy>0) ) {
                    p.vy=-(p.vy>>1);
                    p.vx = p.vx>>1;
                }
                p.vx=Point.mulFP(p.vx, eKx);
                p.vy+=ots_fx/10;
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                // The frame does not add startType, so it counts from frame 0 over the lifetime.
                p.type=p.time/(p.lifeTime/eAFCount);
                k++;
            }
        }
        if ( (eEndAnim) && (k == 0) ) {
            stopEffect();
        }
    }
    
    /**
     * An emitter moves at eVelocity from the start point toward (eEndX, eEndY) and leaves bouncing
     * particles along its path.
     */
    private void color2_effect_prepare(int sourceX, int sourceY, int color) {
        ePCount=10;
        eVelocity = 200;
        eStartX = sourceX;
        eStartY = sourceY;
        eCureX = sourceX<<10;
        eCureY = sourceY<<10;
        eAnim=29696;
        eAFCount=Animation.getFrameCount(eAnim)-1;
        eNextTime = 0;

        // With start (0,0) and end (30,40), this stores DX = 40 and DY = -30; the update moves by
        // (-DY, DX) = (30, 40), which points at the end.
        ePathDX = (eEndY - eStartY);
        ePathDY = (eStartX - eEndX);

        int len2 = ePathDX*ePathDX+ePathDY*ePathDY;
        int len = Point.sqrt((len2<<10));
        // Start equal to end gives length 0, which is forced to 1 so that divFP does not divide by
        // zero.
        if (len == 0) len = 1;

        ePathDX = Point.divFP((ePathDX<<10), len);
        ePathDY = Point.divFP((ePathDY<<10), len);
        ePathDX*=eVelocity;
        ePathDY*=eVelocity;

        eColor = Animation.getColorId(eAnim>>10, color);
        
        cleanParticles();
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            color2_effect_prepare_particle(p, eStartX, eStartY);
        }
        eTime = 0;
    }
    
    /**
     * Particles move only vertically, with a power of 150..200 times the sine of a random angle,
     * and last 200..600 ms.
     */
    private void color2_effect_prepare_particle(Particle p, int x, int y) {
        p.x=x<<10;
        p.y=y<<10;
        
        int angle = Point.mulFP(Point.PI*2, Core.rand.nextInt());
        int dpower= Core.rnd(150, 200);
        
        p.vx=0;
        p.vy=dpower*Point.sinradFP(angle);
        
        p.used=true;
        p.type=0;
        p.startType=0;
        p.time=0;
        p.lifeTime=Core.rnd(-200, 200) + 400;
        p.anim=eAnim;
        p.color=eColor;
        // weight is reused as a bounce floor 20 pixels below the spawn point, at the 1024 scale.
        p.weight = p.y + (20<<10);
    }
    
    private void color2_effect_update(int ots) {
        if (eEndEffect) return;
        
        eTime+=ots;
        int ots_fx = ots<<10;
        long dT=ots_fx/1000;
        
        // Moves the emitter by the rotated-back path vector times the step in seconds.
        eCureX+=(dT*(-ePathDY))>>10;
        eCureY+=(dT*ePathDX)>>10;
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                // A particle that has expired respawns within 15 pixels of the current emitter
                // position.
                eNextTime = ots;
                color2_effect_prepare_particle(p, (eCureX>>10)+Core.rnd(-15, 15), (eCureY>>10)+Core.rnd(-15, 15));
            }

            if (p.used) {
                p.vx = Point.mulFP(p.vx, eKx);
                p.vy+=ots_fx/10;
                // A falling particle that has passed its own floor bounces back up at half speed.
                if ( (p.y>p.weight)&&(p.vy>0) ) {
                    p.vy=-(p.vy>>1);
                }
                p.x+=(p.vx*dT)>>10;
                p.y+=(p.vy*dT)>>10;
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
            }
        }
        // After each add the countdown is set to ots, so with ots 80 it reaches 0 and then -80,
        // which adds one particle every second update until ePCount reaches 29.
        eNextTime-=ots;
        if (eNextTime<0) {
            //add next particle
            ePCount++;
            if (ePCount >= eParticles.length) {
                ePCount = eParticles.length-1;
            }
            // Revives the first unused slot within the new count; if none is free, nothing is
            // added on this step.
            for (int i=0; i<ePCount; i++) {
                if (!eParticles[i].used) {
                    color2_effect_prepare_particle(eParticles[i], (eCureX>>10)+Core.rnd(-15, 15), (eCureY>>10)+Core.rnd(-15, 15));
                    break;
                }
            }
            eNextTime=ots;
        }
        

        // The emitter has passed the end on an axis when start-to-end and current-to-end
        // differences have opposite signs: with start x 0 and end x 30, current 31 gives 30 * -1 <
        // 0; an axis with no travel never triggers.
        if (((eEndX - eStartX)*(eEndX-(eCureX>>10)) < 0) ||
            ((eEndY - eStartY)*(eEndY-(eCureY>>10)) < 0))
            stopEffect();
    }
    
    /**
     * Twenty particles run along the edges of an eSizeX by eSizeY box whose corner is (eStartX,
     * eStartY); eSizeX and eSizeY must be positive, because Random.nextInt rejects a bound of zero
     * or less.
     */
    private void hint_effect_prepare(int x, int y, int color) {
        ePCount=20;
        eStartX = x;
        eStartY = y;
        
        eAnim=10240;
        eAFCount=Animation.getFrameCount(eAnim)-1;
        
        eVelocity=40;
        
        cleanParticles();
        if (color == -1) {
            for (int i=ePCount-1; i>=0; i--) {
                color=Core.rand.nextInt(6)+6;
                hint_effect_prepare_particle(eParticles[i], color, 0);
            }
        } else {
            for (int i=ePCount-1; i>=0; i--) {
                hint_effect_prepare_particle(eParticles[i], color, 0);
            }
        }
    }
    
    private void hint_effect_prepare_particle(Particle p, int curType, int newType) {
        int angle;
        
        // The power is 40 plus nextInt() % 5, so it lies in 36..44.
        int dpower=eVelocity+(Core.rand.nextInt() % 5);

        // start on a random edge of the eSizeX x eSizeY box
        if (Core.rand.nextInt(1024) < 512 ) {
            if (Core.rand.nextInt(1024) < 512) {
                p.x=(eStartX<<10)+((Core.rand.nextInt(eSizeX))<<10);
                p.y=eStartY<<10;
                angle=  0 ;
            } else {
                p.x=eStartX<<10;
                p.y=(eStartY<<10)+((Core.rand.nextInt(eSizeY))<<10);
                angle= 270;
            }
        } else {
            if (Core.rand.nextInt(1024) < 512) {
                p.x=(eStartX<<10)+((Core.rand.nextInt(eSizeX))<<10);
                p.y=(eStartY+eSizeY)<<10;
                angle= 180 ;
            } else {
                p.x=(eStartX+eSizeX)<<10;
                p.y=(eStartY<<10)+((Core.rand.nextInt(eSizeY))<<10);
                angle= 90;
            }
        };
        
        p.vx=dpower*Point.cos(angle);
        p.vy=dpower*Point.sin(angle);
        
        p.lifeTime=(Core.rand.nextInt()%700)+1500;
        
        p.type=newType;
        p.startType=p.type;
        int a=Animation.getColorId(eAnim>>10, curType);
        p.color=a;
        p.used=true;
        p.time=0;
        p.anim=eAnim;
    }
    
    /**
     * A timeout starts the end animation once; expired particles respawn in color eColor rather
     * than the color given to setEffect, or in a random color when eColor is -1.
     */
    private void hint_effect_update(int ots) {
        if (eEndEffect == true) return;
        
        int k=0;
        eTime+=ots;
        int dT=(ots<<10)/1000;
        if ( (eTime>eFullTime) && (eFullTime != -1) && !eEndAnim ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                if ( !eEndAnim ) {
                    if (eColor == -1) {
                        hint_effect_prepare_particle(p, Core.rand.nextInt(6)+6, 0);
                    } else {
                        hint_effect_prepare_particle(p, eColor, 0);
                    }
                } else {
                    p.used = false;
                }
            }
            if (p.used) {
                // Like salut, the step depends on the remaining life rather than ots, so particles
                // slow down as they age.
                long dTm=((p.lifeTime-p.time)<<10)/10000;

                p.x+=(p.vx*dTm)>>10;
                p.y+=(p.vy*dTm)>>10;

                //rebound
                if (p.vy == 0) {
                    if (p.x>>10 >= (eStartX + eSizeX) ) {
                        int dpower=eVelocity+(Core.rand.nextInt() % 5);
                        p.vx=dpower*Point.cos(90);
                        p.vy=dpower*Point.sin(90);
                        p.x=(eStartX+eSizeX)<<10;
                    } else
                    if (p.x>>10 <= eStartX) {
                        int dpower=eVelocity+(Core.rand.nextInt() % 5);
                        p.vx=dpower*Point.cos(-90);
                        p.vy=dpower*Point.sin(-90);
                        p.x=(eStartX)<<10;
                    }
                } else {
                    // A particle on a vertical edge turns onto a horizontal edge when it reaches
                    // the top or bottom of the box.
                    if (p.y>>10 >= (eStartY + eSizeY) ) {
                        int dpower=eVelocity+(Core.rand.nextInt() % 5);
                        p.vx=dpower*Point.cos(180);
                        p.vy=dpower*Point.sin(180);
                        p.y=(eStartY+eSizeY)<<10;
                    } else
                    if (p.y>>10 <= eStartY) {
                        int dpower=eVelocity+(Core.rand.nextInt() % 5);
                        p.vx=dpower*Point.cos(0);
                        p.vy=dpower*Point.sin(0);
                        p.y=(eStartY)<<10;
                    }
                };
                
                p.type=p.startType+p.time/(p.lifeTime/eAFCount);
                k++;
            }
        }
        // This call either starts the end animation or finishes the effect, depending on the
        // stage.
        if (k == 0) {
            stopEffect();
            eInitEffect = false;
        }
    }
    
    /**
     * Twenty flickering particles are scattered over a screen-sized area offset from (sx, sy);
     * this effect has no timeout, so only an outside stopEffect ends it.
     */
    private void water_effect_prepare(int sx, int sy, int color) {
        ePCount=20;
        eStartX = sx;
        eStartY = sy;
        
        eCureX = sx<<10;
        eCureY = sy<<10;
        
        eAnim=1052;
        eAFCount=Animation.getFrameCount(eAnim)-1;
        
        cleanParticles();
        for (int i=0; i<ePCount; i++) {
            water_effect_prepare_particle(eParticles[i], eStartX+Core.rnd(0, ScreenCanvas.width), eStartY+Core.rnd(0, ScreenCanvas.height));
        }
        
        eTime = 0;
    }
    
    private void water_effect_prepare_particle(Particle p, int x, int y) {
        // Adds jitter of up to an eighth of the screen on each axis.
        p.x=(x+Core.rnd(0, (ScreenCanvas.width>>3)))<<10;
        p.y=(y+Core.rnd(0, (ScreenCanvas.height>>3)))<<10;
        
        p.used=true;
        p.type=0;
        // startType holds the peak frame, 2..eAFCount, and the lifetime is 200..1200 ms; about
        // half the particles use animation 1053.
        p.startType=Core.rnd(2, eAFCount);
        p.time=0;
        p.lifeTime=Core.rnd(-500, 500) + 700;
        if (Core.rnd(0, 1024) < (1024>>1)) {
            p.anim=eAnim;
        } else {
            p.anim=1053;
        }
        p.color=0;
    }
    
    private void water_effect_update(int ots) {
        if (eEndEffect) return;
        
        eTime+=ots;
        int dT=(ots<<10)/1000;
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                water_effect_prepare_particle(p, eStartX+Core.rnd(0, ScreenCanvas.width), eStartY+Core.rnd(0, ScreenCanvas.height));
            }
            
            if (p.used) {
                // The frame rises from 0 to the peak over the first half of the life and falls
                // back over the second: with lifetime 1000 and peak 4, each frame lasts 125 ms, so
                // time 500 gives 4 and time 875 gives 1.
                if (p.time<(p.lifeTime>>1)) {
                    p.type=p.time/(p.lifeTime/((p.startType<<1)));
                } else {
                    p.type=(p.lifeTime-p.time)/(p.lifeTime/((p.startType<<1)));
                }
                if (p.type>p.startType) {
                    p.type=p.startType;
                }
                // A negative frame pushes the time past the lifetime, so the next update respawns
                // the particle.
                if (p.type<0) {
                    p.type=0;
                    p.time=p.lifeTime+1;
                }
            }
        }
    }
    
    /**
     * Uses the existing ePCount, eAnim, eAFCount, ePLifeTime and box size, and only sets the
     * origin and speed.
     */
    private void box_star_effect_prepare(int x, int y) {
        eVelocity=30;
        eStartX = x;
        eStartY = y;
        
        cleanParticles();
        
        for (int i=0; i<ePCount; i++) {
            box_star_effect_prepare_particle(eParticles[i]);
        }
        eTime = 0;
    }
    
    private void box_star_effect_prepare_particle(Particle p) {
        if (eSizeX == 0) {
            eSizeX=Core.gmCellSize>>2;
        }
        if (eSizeY == 0) {
            eSizeY=Core.gmCellSize>>2;
        }
        
        p.x=(eStartX+Core.rnd(-eSizeX, eSizeX))<<10;
        p.y=(eStartY+Core.rnd(-eSizeY, eSizeY))<<10;
        
        p.lifeTime=ePLifeTime+Core.rnd(-100, 100);
        
        p.used=true;
        p.type=0;
        // The peak frame is eAFCount, reached at mid-life, using the same rise-and-fall formula as
        // water.
        p.startType=eAFCount;
        p.time=0;
        p.used=true;
        p.anim=eAnim;
    }
    
    private void box_star_effect_update(int ots) {
        if (eEndEffect) return;
        
        int k=0;
        eTime+=ots;
        
        // The timeout goes to the default branch of stopEffect, which finishes box star at once.
        if ( (eTime>eFullTime) && (eFullTime != -1) ) {
            stopEffect();
        }
        
        for (int i=0; i<ePCount; i++) {
            Particle p=eParticles[i];
            p.time+=ots;
            
            if ( (p.used) && (p.time>p.lifeTime) ) {
                if ( !eEndAnim ) {
                    box_star_effect_prepare_particle(p);
                } else {
                    p.used = false;
                }
            }
            
            if (p.used) {
                if (p.time<(p.lifeTime>>1)) {
                    p.type=p.time/(p.lifeTime/((p.startType<<1)));
                } else {
                    p.type=(p.lifeTime-p.time)/(p.lifeTime/((p.startType<<1)));
                }
                // Overshooting the peak clamps the frame and moves the time to mid-life, so the
                // fall starts from the peak.
                if (p.type>p.startType) {
                    p.type=p.startType;
                    p.time=p.lifeTime>>1;
                }
                if (p.type<0) {
                    p.type=0;
                    p.time=p.lifeTime+1;
                }
                
                k++;
            }
        }
        
        // Once every particle has expired, the effect ends.
        if (k == 0) {
            stopEffect();
        }
    }
}
