package com.jalrorel.game.yumsters.free;

public class GObject implements Const {
    
    public int gUniqId,             // уникальный Id
               gState,              // состояние объекта
               gPosX, gPosY,        // x и y координаты
               gSizeX, gSizeY;      // ширина и высота в пикселах
    public int[] gData;             // массив доп данных специфических для каждого класса
    public Point gCollidePos;
    public Point[][] gBBoxData; // левый верх, правый верх, правый низ, левый низ для фрейма, точка поворота для изображения
    
    private boolean g_yum_collide_with_yum( GObject other_yum ) {
        // The other yum must be in state 3 and must not share this object's gUniqId. Only the
        // other yum's spline is checked for isInited.
        if ( other_yum.gState != 3 || other_yum.gUniqId == gUniqId ) {
            return false;
        }
        if ( !Core.gYumNSpline[ other_yum.gData[ 7 ] ].isInited ) {
            return false;
        }
        Point[] this_bbox = Core.gYumNSpline[ gData[ 7 ] ].getBox();
        Point[] other_bbox = Core.gYumNSpline[ other_yum.gData[ 7 ] ].getBox();
        // The boxes are tested in both argument orders and either hit is enough. collide_rect is
        // then read as [0] lower bounds and [1] upper bounds.
        if ( ( Point.rectWithRect( this_bbox, other_bbox, PhysicalEngine.collideRect, gCollidePos ) )
        || ( Point.rectWithRect( other_bbox, this_bbox, PhysicalEngine.collideRect, gCollidePos ) ) ) {
            PointVector point_vector1 = Core.gYumNSpline[ gData[ 7 ] ].dpv;
            PointVector point_vector2 = Core.gYumNSpline[ other_yum.gData[ 7 ] ].dpv;
            Point[] collide_rect = PhysicalEngine.collideRect;
            // Each yum's radius is half of gData[25]; for example, 20 gives 10. The food test
            // passes gData[25] whole.
            int head_round = ( gData[ 25 ] ) >> 1;
            int other_round = ( other_yum.gData[ 25 ] ) >> 1;
            Point point1;
            Point point2;
            int p_index = -1;
            int yum1_len_p = point_vector1.size();
            
            // only points inside the common rect are checked against the other yum
            for ( --yum1_len_p;
                   yum1_len_p >= 0;
                   --yum1_len_p ) {
                p_index = yum1_len_p;
                point1 = point_vector1.array[ p_index ];
                // Only this yum's points inside the common rect are tested, but each one is tested
                // against every point of the other yum. The first hit returns.
                if ( ( point1.x >= collide_rect[ 0 ].x ) 
                && ( point1.x <= collide_rect[ 1 ].x ) 	
                && ( point1.y >= collide_rect[ 0 ].y ) 
                && ( point1.y <= collide_rect[ 1 ].y ) ) {
                    int yum2_len_p = point_vector2.size();
                    for ( --yum2_len_p;
                           yum2_len_p >= 0;
                           --yum2_len_p ) {
                        p_index = yum2_len_p;
                        point2 = point_vector2.array[ p_index ];
                        if ( Point.roundWithRound( point1, head_round, 
                        point2, other_round, gCollidePos ) ) return true;
                    }
                }
            }

        }
        return false;
    }
    
    
    private boolean g_yum_collide_with_self() {    
        if ( gData[ 0 ] == 31744
        && gData[ 84 ] == 1 ) {
            NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
            int firstKnot = spline.knotCount;
            // self collision is never reported
            return false;
        }
        return false;
    }

    public final boolean g_yum_collide_with_food( GObject food, int food_idx ) {
        // Food collision
        NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
        if(spline.isInited) {
            PointVector head_pointsVector = spline.dpv;
            // Each food frame takes two slots in gBBoxData, so frame food_idx starts at slot 2 *
            // food_idx. Without an initialized spline nothing collides.
            int bbox_idx = food_idx * 2;
            Point head_point;
            int head_index = head_pointsVector.size();
            for ( --head_index; head_index >= 0; --head_index ) {
                head_point = head_pointsVector.array[ head_index ];
                if ( Point.polyWithRound( food.gBBoxData[ bbox_idx ], head_point, gData[ 25 ], gCollidePos ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    
    /**
     * States 2 and 7 build a poly or base spline depending on gData[0] and gData[84]. State 8
     * builds the hiding spline and state 3 the eating one. Other states build nothing.
     */
    private void g_yum_spline_prepare() {
        NSpline spline = Core.gYumNSpline[ gData[ 7 ] ];
        switch( gState ) {
            case 2: {
                if ( gData[ 0 ] == 31744 && gData[ 84 ] == 1 ) {
                    g_yum_build_poly_spline( spline );
                } else {
                    g_yum_build_base_spline( spline );
                }
                break;
            }
            case 7: {
                if ( gData[ 0 ] == 31744 && gData[ 84 ] == 1 ) {
                    g_yum_build_poly_spline( spline );
                } else {
                    g_yum_build_base_spline( spline );
                }
                g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, false );
                break;
            }
            case 8: {
                g_yum_build_hiding_splin( spline );
                if ( gData[ 54 ] == 0 ) {
                    g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, false );
                }
                break;
            }
            case 3: {
                g_yum_build_eating_spline( spline );
                g_yum_calc_head_img( spline, 49, 10, 36, AnimationConst.EAT_HEAD_WALL, false );
                break;
            }
        }
        // State 3 splits forward only above 35 pixels of body, state 2 above 25 and with the flag
        // set; both split in reverse otherwise. Any other state, including ones without a build
        // step, always splits forward.
        if ( spline.isInited ) {
            if ( gState == 3 ) {
                if ( gData[ 35 ] > 35 ) {
                    spline.splitSpline( g_yum_split_size(), false );
                } else {
                    spline.revSplitSpline( g_yum_split_size(), false );
                }
            } else if ( gState == 2 ) {
                if ( gData[ 35 ] > 25 ) {
                    spline.splitSpline( g_yum_split_size(), true );
                } else {
                    spline.revSplitSpline( g_yum_split_size(), false );
                }
            } else {
                spline.splitSpline( g_yum_split_size(), false );
            }
            // Body images are built only when gData[53] is 0. The tail wins over the state 2 head
            // image when gData[54] is 1.
            if ( gData[ 53 ] == 0 ) {
                g_yum_calc_body_img();
            }
            if ( gData[ 54 ] == 1 ) {
                g_yum_calc_tail( spline );
            } else if ( gState == 2 ) {
                g_yum_calc_head_img( spline, 48, 5, 72, AnimationConst.HEAD_WALL, true );
            }
        }
    }
    
    
    private void g_yum_build_poly_spline( NSpline spline ) {
        // When the head already sits on the cursor and gData[54] is not 1, the spline is left as
        // it was.
        if ( ( ( gData[ 2 ] - Core.cursor.gPosX ) == 0 )
        && ( ( gData[ 3 ] - Core.cursor.gPosY ) == 0 )
        && ( gData[ 54 ] != 1 ) ) {
            return;
        }
        int idx;
        
        GObjectList cList = Core.gYumFoodList[ gData[ 7 ] ];
        // Knot 0 is the head and the foods fill knots downward from idx, so the first food in the
        // list lands on the highest index: with 3 foods, knotCount is 4 and the foods take knots
        // 3, 2 and 1. idx drops for every element, including removed ones.
        idx = cList.size + 1;
        cList.endSearch();
        spline.knotCount = idx;
        spline.xKPoint[ 0 ] = ( gData[ 2 ] );
        spline.yKPoint[ 0 ] = ( gData[ 3 ] );
        if ( gState == 7 ) {
            ++( spline.knotCount );
            spline.xKPoint[ ( idx ) ] = gData[ 28 ];
            spline.yKPoint[ ( idx ) ] = gData[ 29 ];
        }
        if ( cList.size != 0 ) {
            GObject cObj;
            while ( true ) {
                cObj = cList.getNextElement();
                if ( cObj == null ) break;
                --idx;
                if ( cObj.gData[ 31 ] == 0 && cObj.gData[ 1 ] == 0 ) {
                    spline.xKPoint[ ( idx ) ] = ( cObj.gPosX + ( cObj.gSizeX >> 1 ) );
                    spline.yKPoint[ ( idx ) ] = ( cObj.gPosY + ( cObj.gSizeY >> 1 ) );
                } else {
                    cList.removeAccessElement();
                }
            }
            cList.endSearch();
        }	

        int cursor_dist;
		
        // Correct Head Distance from Core.cursor
        cursor_dist = Point.length( Core.cursor.gPosX, Core.cursor.gPosY, 
        spline.xKPoint[ ( spline.knotCount - 1 ) ], spline.yKPoint[ ( spline.knotCount - 1 ) 
        ]) >> 10;
        // cursor_dist is in pixels, since the length is shifted down by 10 bits. A cursor knot is
        // appended only when no food is left or the cursor is farther than gData[40], and never in
        // state 7.
        if ( ( ( cList.size + 1 ) == 1 ) || ( cursor_dist > gData[ 40 ] ) ) {
            if ( gState != 7 ) {
                spline.knotCount += 1;
                // When there are at least two earlier knots and the turn toward the cursor is over
                // 40, the cursor becomes the end knot and is saved in gData[28], gData[29].
                // Otherwise the saved node is reused, unless either coordinate of it is 0.
                if ( spline.knotCount > 2 ) {    
                    // Take the cursor as new node if angle to Core.cursor > 40
                    if (	Point.getAngle( spline.xKPoint[ ( spline.knotCount - 3 ) ],
                    spline.yKPoint[ ( spline.knotCount - 3 ) ], 
                    spline.xKPoint[ ( spline.knotCount - 2 ) ],
                    spline.yKPoint[ ( spline.knotCount - 2 ) ], 
                    Core.cursor.gPosX, Core.cursor.gPosY) > 40 ) {
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ] = ( Core.cursor.gPosX );
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ] = ( Core.cursor.gPosY );
                    } else if ( ( gData[ 28 ] != 0 ) && ( gData[ 29 ] != 0 ) ) {
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ];
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ];
                    } else {    
                        // Set new Node
                        spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 28 ] = ( Core.cursor.gPosX );
                        spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                                = gData[ 29 ] = ( Core.cursor.gPosY );
                    }
                } else {
                    spline.xKPoint[ ( spline.knotCount - 1 ) ] 
                            = ( Core.cursor.gPosX );
                    spline.yKPoint[ ( spline.knotCount - 1 ) ] 
                            = ( Core.cursor.gPosY );
                }
            }
        }

        // Body length along the knots
        gData[ 35 ] = 0;
        idx = spline.knotCount - 1;
        for ( --idx;
            idx >= 0;
            --idx ) {
            gData[ 35 ] += 
                        ( Point.fSqrt( Point.lengthSqr( spline.xKPoint[ idx ], 
                spline.yKPoint[ idx ], spline.xKPoint[ ( idx + 1 ) ], 
                spline.yKPoint[ ( idx + 1 ) ] ) ) >> 10 );
        }
        // Body length in cells, rounded to the nearest cell. For example, cell 20 and length 50
        // give (50 - 10) / 20 + 1 = 3. The result is clamped to 1..12, so short or negative
        // lengths give 1.
        gData[ 74 ] = 
                ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) )
                            / Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        // Stretch the first segment up to the minimal length
        if ( gData[ 35 ] <= gData[ 40 ] ) {
            spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ] +
                ( ( ( spline.xKPoint[ 1 ] - spline.xKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ] +
                ( ( ( spline.yKPoint[ 1 ] - spline.yKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            gData[ 35 ] = gData[ 40 ];
        }
		
        // Calc angles
        int l1, l2;
        // l1 and l2 keep 10 fractional bits here because getAngle and g_yum_calc_tail_angle take
        // the unshifted lengths. They are shifted to pixels afterwards.
        l1 = Point.length( spline.xKPoint[ 0 ],
                spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
                spline.yKPoint[ 1 ] ); // head
        l2 = Point.length( spline.xKPoint[ ( spline.knotCount - 2 ) ],
        spline.yKPoint[ ( spline.knotCount - 2 ) ], 
        spline.xKPoint[ ( spline.knotCount - 1 ) ],
        spline.yKPoint[ ( spline.knotCount - 1 ) ] ); // last segment
        g_yum_calc_tail_angle( spline, l1 );
        
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ ( spline.knotCount - 2 ) ], 
        spline.yKPoint[ ( spline.knotCount - 2 ) ], 
        spline.xKPoint[ ( spline.knotCount - 1 ) ],
        spline.yKPoint[ ( spline.knotCount - 1 ) ], l2 );	
        
        l1 >>= 10;
        l2 >>= 10;
        // Maps the last segment length to a divisor. Below 150 it is 37 + l2 / 4 (100 gives 62),
        // up to 199 it is halved, and from 200 it is 2 * l2 - 300 (250 gives 200). Zero is raised
        // to 1 because l2 divides at the speed step.
        if ( l2 < 150 ) {
            l2 = 37 + ( l2 / 4 );
        } else if ( l2 < 200 ) {
            l2 /= 2;
        } else {
            l2 = ( ( l2 << 1 ) - 300 );
        }
        if ( l2 == 0 ) l2 = 1;
        // Correct angle by calculate wave
        gData[ 32 ] += ( Point.mulFP( 
        Point.mulFP( gData[ 36 ], 
                    Point.sin( gData[ 37 ] ) ), AngleAmplitude ) >> 10 ); // moving wave
        if ( spline.knotCount > 2 ) {
            if ( l1 < 150 ) {
                gData[ 39 ] = l1 + 50;
            } else {
                gData[ 39 ] = 150 + 50;
            }
            gData[ 39 ] <<= 10;
            // normal speed
            gData[ 38 ] = ( l1 << 10 ) / l2 * 100;
        } else { // cursor speed
            // With only two knots gData[39] stays at 2 and is not shifted, unlike the many-knot
            // branch.
            gData[ 39 ] = 2;
            if ( gData[ 35 ] < 200 ) {
                l1 = gData[ 35 ] >> 1;
            } else {
                l1 = ( ( gData[ 35 ] << 1 ) - 300 );
            }
            gData[ 38 ] = ( l1 << 10 );
        }
        // Build
        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint,
        gData[ 31 ], gData[ 32 ], 
        gData[ 39 ], gData[ 38 ] );
    }		
	
    
    private void g_yum_build_base_spline( NSpline spline ) {
        // The non-short-circuit & gives the same result as && here, since the operands are plain
        // comparisons.
        if ( ( ( gData[ 2 ] - Core.cursor.gPosX ) == 0 ) 
        & ( ( gData[ 3 ] - Core.cursor.gPosY ) == 0 )
        & ( gData[ 54 ] != 1 ) ) {
            return;
        }
        int l1;    
        if ( gState != 7 ) {
            // When gData[54] is 0 the segment runs from head to cursor. Otherwise the previous
            // head becomes knot 1, so the segment trails behind the new head. State 7 aims at the
            // saved node instead.
            if ( gData[ 54 ] == 0 ) { // just init node
                spline.xKPoint[ 0 ] = ( gData[ 2 ] );
                spline.yKPoint[ 0 ] = ( gData[ 3 ] );
                spline.xKPoint[ 1 ] = ( Core.cursor.gPosX );
                spline.yKPoint[ 1 ] = ( Core.cursor.gPosY );
            } else {
                spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ];
                spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ];
                spline.xKPoint[ 0 ] = gData[ 2 ];
                spline.yKPoint[ 0 ] = gData[ 3 ];
            }
        } else {
            spline.xKPoint[ 0 ] = gData[ 2 ];
            spline.yKPoint[ 0 ] = gData[ 3 ];
            spline.xKPoint[ 1 ] = gData[ 28 ];
            spline.yKPoint[ 1 ] = gData[ 29 ];
        }
        spline.knotCount = 2;
        // Body length
        gData[ 35 ] =  Point.length( spline.xKPoint[ 0 ], 
        spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
        spline.yKPoint[ 1 ] );
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ],
                spline.xKPoint[ 1 ], spline.yKPoint[ 1 ], 
                gData[ 35 ] );
        gData[ 35 ] >>= 10;
        gData[ 74 ] = ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) ) / 
                                        Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        // Stretch the segment up to the minimal length
        if ( gData[ 35 ] <= gData[ 40 ]  ) {
            spline.xKPoint[ 1 ] = spline.xKPoint[ 0 ] +
                ( ( ( spline.xKPoint[ 1 ] - spline.xKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            spline.yKPoint[ 1 ] = spline.yKPoint[ 0 ] +
                ( ( ( spline.yKPoint[ 1 ] - spline.yKPoint[ 0 ] ) 
            * ( ( gData[ 40 ] << 10 ) / gData[ 35 ] ) ) >> 10 );
            gData[ 35 ] = gData[ 40 ];
        }
        // Calc angle
        if ( ( gData[ 32 ] >= 90 ) && ( gData[ 32 ] <= 345 ) ) {
            if ( gData[ 32 ] < 190 ) {
                gData[ 31 ] 
                    = Point.getAngle( spline.xKPoint[ 0 ], spline.yKPoint[ 0 ],
                            spline.xKPoint[ 1 ] - gData[ 33 ], 
                                spline.yKPoint[ 1 ] - gData[ 34 ] );
            } else {
                gData[ 31 ] = gData[ 32 ];
            }
        } else {
            gData[ 31 ] = Point.getAngle( spline.xKPoint[ 0 ], 
            spline.yKPoint[ 0 ],
            spline.xKPoint[ 1 ] + gData[ 33 ], spline.yKPoint[ 1 ] 
                            - gData[ 34 ] );
        }
        // Correct angle by calculate wave
        gData[ 32 ] += ( Point.mulFP( 
                        Point.mulFP( gData[ 36 ], 
                                Point.sin( gData[ 37 ] ) ), AngleAmplitude 
                    ) >> 10 ); // moving wave
        // calc oddness
        l1 = ( gData[ 35 ] );
        if ( l1 < 150 ) {
            gData[ 39 ] = l1 + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        // The two branches meet at 200: a length of 199 gives 99 and 200 gives 100, so the speed
        // has no jump there.
        if ( l1 < 200 ) {
            // normal speed
            gData[ 38 ] = ( l1 >> 1 ) << 10;
        } else {
            // cursor speed
            gData[ 38 ] = ( ( l1 << 1 ) - 300 )<<10;
        }
        // build
        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint,
                gData[ 31 ], gData[ 32 ], 
                gData[ 39 ], gData[ 38 ] );
    }
	
    
    /**
     * A missing spline is first made as two knots from head to cursor. The point at getLastTime()
     * - gData[53] on the last segment then becomes the end knot, but only while gData[30] is 0.
     */
    private void g_yum_build_hiding_splin( NSpline spline ) {
        Point pt;
        if ( !spline.isInited ) {
            spline.xKPoint[ 0 ] = ( gData[ 2 ] );
            spline.yKPoint[ 0 ] = ( gData[ 3 ] );
            spline.xKPoint[ 1 ] = ( Core.cursor.gPosX );
            spline.yKPoint[ 1 ] = ( Core.cursor.gPosY );
            spline.knotCount = ( 2 );
            spline.isInited = true; 
        }
        pt = spline.interpolate( spline.getLastTime() - gData[ 53 ], 
                                                    spline.knotCount -2 );
        if ( gData[ 30 ] == 0 ) {
            spline.xKPoint[ 1 ] = ( pt.x );
            spline.yKPoint[ 1 ] = ( pt.y );
            spline.knotCount = ( 2 );
        }
        gData[ 35 ] = Point.length( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], 
            spline.yKPoint[ 1 ] );
        gData[ 32 ] = Point.getAngle( spline.xKPoint[ 0 ], 
                spline.yKPoint[ 0 ],
                spline.xKPoint[ 1 ], spline.yKPoint[ 1 ], 
                gData[ 35 ] );
        gData[ 35 ] >>= 10;

        if ( gData[ 35 ] < 150 ) {
            gData[ 39 ] = gData[ 35 ] + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        if ( gData[ 35 ] < 200 ) {
            gData[ 38 ] 
                    = ( gData[ 35 ] >> 1 ) << 10;
        } else { // cursor speed
            gData[ 38 ] 
                    = ( ( gData[ 35 ] << 1 ) - 300 ) 
                        << 10;
        }

        spline.buildTable( spline.knotCount, spline.xKPoint, spline.yKPoint, 
                                gData[ 31 ], gData[ 32 ], 
                                gData[ 39 ], gData[ 38 ] );
    }

    
    private void g_yum_build_eating_spline( NSpline spline ) {
        int i, l1, l2;
        GObject cObj;
        GObjectList cList = Core.gYumFoodList[ gData[ 7 ] ];
        cList.endSearch();
        // Foods flagged in gData[31] or gData[1] are removed before the knots are counted, so
        // knotCount matches the remaining list.
        while ( true ) {	// remove bait
            cObj = cList.getNextElement();
            if ( cObj == null ) break;		
            if ( ( cObj.gData[ 31 ] == 1 ) 
            || ( cObj.gData[ 1 ] == 1 ) ) {					
                cList.removeAccessElement();
                continue;
            }
            
        }
        cList.endSearch();
        // The first food in the list is skipped and its knot takes the saved node gData[28],
        // gData[29]. The other foods fill downward: with 3 foods, knot 3 is the node and knots 2
        // and 1 are foods 2 and 3. With no food, knot 1 is the node and knotCount becomes 2.
        spline.knotCount = ( cList.size + 1 );
        spline.xKPoint[ 0 ] = ( gData[ 2 ] );
        spline.yKPoint[ 0 ] = ( gData[ 3 ] );
        i = spline.knotCount;
        if ( cList.size != 0 ) {
            i -= 1;
            // the first food's knot is taken by the node
            cList.getNextElement();
            
            spline.xKPoint[ ( i ) ] = ( gData[ 28 ] );
            spline.yKPoint[ ( i ) ] = ( gData[ 29 ] );
            while ( true ) {
                cObj = cList.getNextElement();
                if ( cObj == null ) break;
                i -= 1;
                spline.xKPoint[ ( i ) ] = ( cObj.gPosX + ( cObj.gSizeX >> 1 ) );
                spline.yKPoint[ ( i ) ] = ( cObj.gPosY + ( cObj.gSizeY >> 1 ) );
            }
            cList.endSearch();
        } else {		
            spline.xKPoint[ ( i ) ] = ( gData[ 28 ] );
            spline.yKPoint[ ( i ) ] = ( gData[ 29 ] );
            spline.knotCount += 1;
        }

        // Under the gData[0] == 31744 and gData[84] == 1 condition the length follows every knot.
        // Otherwise it is the straight distance from head to the last knot.
        if ( ( gData[ 0 ] == 31744 ) 
        && ( gData[ 84 ] == 1 ) ) {
            // Body length along the knots
            gData[ 35 ] = 0;
            i = spline.knotCount;
            --i;
            for ( --i;
            i >= 0;
            --i ) {
                gData[ 35 ] 
                += ( Point.fSqrt( Point.lengthSqr( spline.xKPoint[ i ],
                spline.yKPoint[ i ], spline.xKPoint[ ( i + 1 ) ],
                spline.yKPoint[ ( i + 1 ) ] ) ) >> 10 );
            }
        } else {
            // Distance from head to the last knot
            gData[ 35 ] = Point.length( spline.xKPoint[ 0 ],
            spline.yKPoint[ 0 ], 
                       spline.xKPoint[ ( spline.knotCount - 1 ) ],
            spline.yKPoint[ ( spline.knotCount - 1 ) ] );
            gData[ 35 ] >>= 10;
        }
        
        gData[ 74 ] = ( gData[ 35 ] - ( Core.gmCellSize >> 1 ) ) 
                                        / Core.gmCellSize + 1;
        if ( gData[ 74 ] < 1 ) gData[ 74 ] = 1;
        if ( gData[ 74 ] > 12 ) gData[ 74 ] = 12;
        // The roles are the reverse of g_yum_build_poly_spline: here l2 is the head segment and l1
        // the last one.
        l2 = Point.length( spline.xKPoint[ 0 ],
        spline.yKPoint[ 0 ], spline.xKPoint[ 1 ], spline.yKPoint[ 1 ] );		// head dist
        l1 = Point.length( spline.xKPoint[ ( spline.knotCount - 2 ) ],
            spline.yKPoint[ ( spline.knotCount - 2 ) ], 
            spline.xKPoint[ ( spline.knotCount - 1 ) ],
            spline.yKPoint[ ( spline.knotCount - 1 ) ] ); // last segment
        gData[ 32 ] = Point.getAngle(
            spline.xKPoint[ ( spline.knotCount - 2 ) ],
            spline.yKPoint[ ( spline.knotCount - 2 ) ], 
            spline.xKPoint[ ( spline.knotCount - 1 ) ], 
            spline.yKPoint[ ( spline.knotCount - 1 ) ], l1 );
        g_yum_calc_tail_angle( spline, l2 );
        l2 >>= 10;
        l1 >>= 10;

        // calc oddness
        if ( l1 < 150 ) {
            l1 = 37 + ( l1 / 4 );
        } else if ( l1 < 200 ) {
            l1 /= 2;
        } else {
            l1 = ( ( l1 << 1 ) - 300 );
        }
        if ( l1 == 0 ) l1 = 1;
        // Correct angle by calculate wave
        gData[ 32 ] += ( 
                Point.mulFP( Point.mulFP( gData[ 36 ], 
                                    Point.sin( gData[ 37 ] ) ), AngleAmplitude ) 
                        >> 10 ); // moving wave
        
        if ( l2 < 150 ) {
            gData[ 39 ] = l2 + 50;
        } else {
            gData[ 39 ] = 150 + 50;
        }
        gData[ 39 ] <<= 10;
        // normal speed
        gData[ 38 ] = ( l2 << 10 ) / l1 * 100;
        // build
        spline.buildTable( spline.knotCount,
            spline.xKPoint, spline.yKPoint, gData[ 31 ], 
                            gData[ 32 ], gData[ 39 ], 
            gData[ 38 ] );
    }

}
