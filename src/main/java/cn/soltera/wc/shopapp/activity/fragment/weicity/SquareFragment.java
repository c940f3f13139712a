package cn.soltera.wc.shopapp.activity.fragment.weicity;

import cn.soltera.wc.shopapp.activity.fragment.mine.SpeakFragment;

/**
 * 微城 -- 广场：说说列表。
 */
public class SquareFragment extends SpeakFragment {
}
