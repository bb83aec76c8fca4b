package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.Dynamic;
import com.ixvavel.sixninexiu.bean.DynamicCommentSimple;

/** A page with a comment box for the dynamics it lists: opens the box for a dynamic, or for a reply to one comment. */
public interface DynamicSquareCommetInput {

    void commentInput(Dynamic dynamic, DynamicCommentSimple comment);
}
