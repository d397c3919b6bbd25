package com.velmera.adx.ad.manger;

// D8$$SyntheticClass
