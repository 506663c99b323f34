/*
 * Contract for a texture that loads an image from a file path, binds and unbinds on its target,
 * and reports its id, size and texture matrix until released.
 */
package com.ixlalor.screenrecord.opglutils;

import java.io.IOException;

public interface ITexture {

    int getTexTarget();
    
    int getTexture();
    
    void loadTexture(String bMpPath) throws NullPointerException, IOException;

    void bind();

    void unbind();

    int getTexWidth();

    int getTexHeight();
    
    void release();
    
    public void getTexMatrix(float[] matrix, int offset);
    
    public float[] getTexMatrix();
}
