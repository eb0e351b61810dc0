/*
 * Declares setup and progress-dialog toggling, plus result callbacks that each take an Integer id
 * together with an ApiResponse, an ApiError and message, or nothing.
 */
package com.brivavik.webservice.interfaceView.authentication;

import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;

public interface IViewAuthentication {

    void initView();
    void viewSuccessAuthentication(Integer id, ApiResponse data);
    void viewErrorAuthentication(Integer id, ApiError data, String msg);
    void viewFailureAuthentication(Integer id);
    void showProgressDialog();
    void hideProgressDialog();

}
