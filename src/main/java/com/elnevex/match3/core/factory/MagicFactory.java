/*
 * Turns a magic type or a level magic code into a new Magic effect object. createMagic switches on
 * a MagicType over seven types and returns null for the rest. parseMagic compares a level code
 * with each type's code and also handles frozen and the two bind magics, whose codes may carry a
 * numeric count. Every non-null result is a fresh instance.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.effect.AddTimeMagic;
import com.elnevex.match3.core.effect.BadCoverMagic;
import com.elnevex.match3.core.effect.CrossMagic;
import com.elnevex.match3.core.effect.FrozenMagic;
import com.elnevex.match3.core.effect.GridMagic;
import com.elnevex.match3.core.effect.HorizontalMagic;
import com.elnevex.match3.core.effect.MovableBindMagic;
import com.elnevex.match3.core.effect.SameMagic;
import com.elnevex.match3.core.effect.UnmovableBindMagic;
import com.elnevex.match3.core.effect.VerticalMagic;
import com.elnevex.match3.core.enums.MagicType;

/**
 * 魔法工厂类
 */
public class MagicFactory {
    /**
     * 创建魔法
     */
    public static Magic createMagic(MagicType magicType){
        // frozen, movableBind, unmovableBind and any other unlisted type return null; a null
        // magicType throws at the switch.
        Magic magic = null;
        switch (magicType){
            case horizontal:{//横向消除
                magic = new HorizontalMagic();
                break;
            }case vertical:{//竖向消除
                magic = new VerticalMagic();
                break;
            }case cross:{//十字消除
                magic = new CrossMagic();
                break;
            }case grid:{//方形消除
                magic = new GridMagic();
                break;
            }case same:{//同色消除
                magic = new SameMagic();
                break;
            }case addTime:{//添加时间
                magic = new AddTimeMagic();
                break;
            }case badCover:{
                magic = new BadCoverMagic();
                break;
            }default:
                break;
        }
        return magic;
    }

    /**
     * 解析魔法
     */
    public static Magic parseMagic(String magicCode){
        // Exact codes are tried first, so the prefix tests for the bind magics see only codes that
        // matched none of them; a null code passes the equals tests and throws at startsWith.
        Magic magic = null;
        if(MagicType.horizontal.getCode().equals(magicCode)){//横向消除
            magic = new HorizontalMagic();
        }else if(MagicType.vertical.getCode().equals(magicCode)){//竖向消除
            magic = new VerticalMagic();
        }else if(MagicType.cross.getCode().equals(magicCode)){//十字消除
            magic = new CrossMagic();
        }else if(MagicType.grid.getCode().equals(magicCode)){//方形消除
            magic = new GridMagic();
        }else if(MagicType.same.getCode().equals(magicCode)){//同色消除
            magic = new SameMagic();
        }else if(MagicType.addTime.getCode().equals(magicCode)){//添加时间
            magic = new AddTimeMagic();
        }else if(MagicType.frozen.getCode().equals(magicCode)){//冰冻
            magic = new FrozenMagic();
        }else if(magicCode.startsWith(MagicType.movableBind.getCode())){//可移动绑定
            magic = new MovableBindMagic();
            if(magicCode.length() > 1){
                String magicCount = magicCode.substring(1);
                ((MovableBindMagic) magic).setBindCount(Integer.parseInt(magicCount));
            }
        }else if(magicCode.startsWith(MagicType.unmovableBind.getCode())){//不可移动绑定
            magic = new UnmovableBindMagic();
            if(magicCode.length() > 1){
                String magicCount = magicCode.substring(1);
                ((UnmovableBindMagic) magic).setCount(Integer.parseInt(magicCount));
            }
        }else if(MagicType.badCover.getCode().equals(magicCode)){
            magic = new BadCoverMagic();
        }
        return magic;
    }
}
