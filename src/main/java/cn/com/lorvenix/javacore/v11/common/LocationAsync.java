package cn.com.lorvenix.javacore.v11.common;

/**
 * 一次定位任务。定位完成或出错时，任务把自身交给 OnLocationCompleteListener /
 * OnLocationErrorListener，这样同一个监听者可以区分多个任务。
 */
public class LocationAsync {
}
