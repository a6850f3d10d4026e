package com.zalbezo.gp.listener;

public interface OnQueryPricesListener {
}
