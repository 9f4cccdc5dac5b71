package com.dianping.kmm.picasso.controller;

import com.dianping.picassocontroller.PCSPlayGroundActivity;

/**
 * Picasso 调试工具
 */
public class KmmPlayPicasoActivity extends PCSPlayGroundActivity {
}
