/*
 * Declares an empty view model that inherits everything from MapViewModel.
 */
package com.alibaba.wow.navigate.viewmodel

class RoutePlanningViewModel : MapViewModel() {

}
