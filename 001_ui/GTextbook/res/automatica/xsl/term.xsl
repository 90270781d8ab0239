<?xml version="1.0" encoding="UTF-8"?>
<!-- The terms of the problem's formal vocabulary as Polish text, for xml2string4prove.xsl and
     xml2string4draw.xsl: X:=point() for a free point, X:=f(...) for a reference, f(a,b) for a
     concept or function, {a;b} for a list. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <!-- the items of an assumption or objective, each followed by ';' -->
  <xsl:template match="assumption | objective" mode="items">
    <xsl:for-each select="*">
      <xsl:apply-templates select="." mode="item"/>
      <xsl:text>;</xsl:text>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="pointer" mode="item">
    <xsl:value-of select="normalize-space(.)"/>
    <xsl:choose>
      <xsl:when test="@type = 'Point'">:=point()</xsl:when>
      <xsl:otherwise>::<xsl:value-of select="@type"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="*" mode="item">
    <xsl:apply-templates select="."/>
  </xsl:template>

  <xsl:template match="reference">
    <xsl:apply-templates select="*[1]"/>:=<xsl:apply-templates select="*[2]"/>
  </xsl:template>

  <xsl:template match="pointer | quantity">
    <xsl:value-of select="normalize-space(.)"/>
  </xsl:template>

  <xsl:template match="conceptObject">
    <xsl:value-of select="normalize-space(vocabulary)"/>
    <xsl:text>(</xsl:text>
    <xsl:for-each select="argument/*">
      <xsl:if test="position() > 1">,</xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="quantityFunction | set | and | or | not | configuration">
    <xsl:value-of select="if (@name) then @name else local-name()"/>
    <xsl:text>(</xsl:text>
    <xsl:for-each select="*">
      <xsl:if test="position() > 1">,</xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="list">
    <xsl:text>{</xsl:text>
    <xsl:for-each select="*">
      <xsl:if test="position() > 1">;</xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>}</xsl:text>
  </xsl:template>
</xsl:stylesheet>
