/*
 * Drawing modes that key the per-mode item lists; BITMAP is the only one.
 */
package com.cyvidor.xycfilesign.StickView.Core.Enum;

/**
 * 绘制模式--控件中的数据按模式分组保存
 */
public enum StickEnum {
    BITMAP
}
