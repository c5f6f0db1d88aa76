/*
 * Marker type for the object a provider loads by class name.
 */
package ru.pelraro.dynamicfeature.base

interface DynamicFeatureAccessor
