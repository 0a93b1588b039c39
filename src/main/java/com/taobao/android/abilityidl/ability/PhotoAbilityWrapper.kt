/*
 * Dispatches photo API names to the implementation and defines finishOf, the helper that the other
 * wrappers in this package also use to build finish results. Each branch parses its own parameter
 * object and returns an invalid-parameter error at once if construction throws. Otherwise it
 * returns null after passing an event object whose success method converts the payload with
 * finishOf and calls onFinish. takeFromCamera and takeFromPhotoLibrary share PhotoParams and the
 * same event interface. Unknown names yield a not-found error.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilityidl.callback.IAbilityCallback

class PhotoAbilityWrapper(impl: AbsPhotoAbility) : AbsAbilityWrapper<AbsPhotoAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        return when (api) {
            "takeFromCamera" -> {
                val param = try {
                    PhotoParams(params)
                } catch (e: Throwable) {
                    // PhotoParams has no mandatory key, so a missing field does not reach this
                    // catch.
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.takeFromCamera(context, param, object : IPhotoCompeletedEvents {
                    override fun handleError(result: ErrorResult) {
                        // Runs the interface's default handleError first, then forwards the same
                        // error to the caller.
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onCompleted(result: PhotoSuccessResult) {
                        callback.onFinish(finishOf(result, "onCompleted"))
                    }
                })
                // Null here means the result travels only through the event object.
                null
            }
            "takeFromPhotoLibrary" -> {
                val param = try {
                    // The photo library reuses the camera's parameter and completion types.
                    PhotoParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.takeFromPhotoLibrary(context, param, object : IPhotoCompeletedEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onCompleted(result: PhotoSuccessResult) {
                        callback.onFinish(finishOf(result, "onCompleted"))
                    }
                })
                null
            }
            "takeFromScreen" -> {
                val param = try {
                    // Screen capture has its own parameter and result types, but the same error
                    // path.
                    PhotoTakeFromScreenParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.takeFromScreen(context, param, object : IPhotoTakeFromScreenCompeletedEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onCompleted(result: PhotoTakeFromScreenSuccessResult) {
                        callback.onFinish(finishOf(result, "onCompleted"))
                    }
                })
                null
            }
            "saveToAlbum" -> {
                val param = try {
                    // A missing sources key is accepted and leaves sources null.
                    PhotoSaveToAlbumParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.saveToAlbum(context, param, object : IPhotoSaveToAlbumFinishEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onFinish(result: PhotoSaveToAlbumFinishResult) {
                        // The label is onFinish, matching the event method rather than the
                        // onCompleted used above.
                        callback.onFinish(finishOf(result, "onFinish"))
                    }
                })
                null
            }
            "saveMediaToAlbum" -> {
                val param = try {
                    // Map items in medias become PhotoSaveToAlbumMedia objects; any other item is
                    // skipped rather than failing.
                    PhotoSaveMediaToAlbumParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.saveMediaToAlbum(context, param, object : IPhotoSaveMediaToAlbumEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onFinish(result: PhotoSaveMediaToAlbumFinishResult) {
                        callback.onFinish(finishOf(result, "onFinish"))
                    }
                })
                null
            }
            else -> ErrorResult.StandardError.notFound("api not found: $api")
        }
    }
}

/**
 * Finish result carrying an event's payload under its event name.
 */
internal fun finishOf(result: Any?, event: String): FinishResult {
    // Anything fastjson's toJSON returns that is not a JSONObject becomes null data, including
    // null for a null payload or a JSONArray for a list, so the caller then sees only the event
    // name.
    return FinishResult(JSON.toJSON(result) as? JSONObject, event)
}

