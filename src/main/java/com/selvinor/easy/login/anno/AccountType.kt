package com.selvinor.easy.login.anno

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.annotation.AnnotationTarget.LOCAL_VARIABLE
import kotlin.annotation.AnnotationTarget.TYPE_PARAMETER
import kotlin.annotation.AnnotationTarget.VALUE_PARAMETER

/**
 * 账号类型范围
 */

@Target(FIELD, VALUE_PARAMETER, LOCAL_VARIABLE, TYPE_PARAMETER)
@MustBeDocumented
@Retention(SOURCE)
annotation class AccountType
