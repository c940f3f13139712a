package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * Adds nothing to APIResponse. It gives the note write reply a type of its own.
 */
public class NoteWriteResponse extends APIResponse {
}
