package com.cyrivik.vpad;

/**
 * ShowToast 持有的提示对象
 */
public class MyToast {
}
