/*
 * Callback that is handed the Comment whose answer action was clicked.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Comment;

public interface OnAnswer_Click {
    void On_answer(Comment comment);
}
