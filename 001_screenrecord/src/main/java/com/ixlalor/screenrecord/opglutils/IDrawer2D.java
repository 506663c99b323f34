/*
 * Contract for drawing a texture, either by id with its texture matrix or as an ITexture, under an
 * MVP matrix that setMvpMatrix sets and returns the drawer for chaining.
 */
package com.ixlalor.screenrecord.opglutils;

public interface IDrawer2D {
    public void draw(int texId, float[] tex_mtx, int offset);
    
    public void draw(ITexture tex);
    
    public void release();
    
    public IDrawer2D setMvpMatrix(float[] matrix, int offset );
    
    public float[] getMvpMatrix();
    
    public void getMvpMatrix(float[] matrix, int offset);

}
