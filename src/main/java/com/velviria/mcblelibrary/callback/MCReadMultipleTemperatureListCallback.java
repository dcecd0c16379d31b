package com.velviria.mcblelibrary.callback;

import com.velviria.mcblelibrary.data.MCBleException;
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel;

import java.util.List;

/**
 * 多标签读取温度历史回调. A Java interface, so that callers may override the list parameters as
 * List or MutableList.
 */
public interface MCReadMultipleTemperatureListCallback {

    void onReadStart(String mcId, int tagIndex, int tagCount);

    void onReading(String mcId, int current, int total);

    void onReadFail(String mcId, MCBleException exception);

    void onDisConnect(String mcId, boolean isActiveDisConnected);

    void onReadFinish(List<MCMultipleTagsTemperaturesModel> successList, List<String> failList);
}
