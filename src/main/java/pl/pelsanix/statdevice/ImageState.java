/*
 * Tells whether StatDevice has an uploaded frame to draw or nothing yet.
 */
package pl.pelsanix.statdevice;

enum ImageState { Image,None }
