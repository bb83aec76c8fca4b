package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;

/** A page of dynamics that opens the comment input for a dynamic (and the comment replied to). */
public interface DynamicSquareCommetInput {

    void commentInput(Dynamic dynamic, DynamicCommentSimple dynamicCommentSimple);
}
