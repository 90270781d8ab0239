<?xml version="1.0" encoding="UTF-8"?>
<!-- A simplified problem as the statement that Map2GEOTHER reads: Theorem([H],[P],[C]) for each
     assertion, H the assumptions, P the potential conclusions (none here), C the conclusions;
     several assertions go in Problems(...). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="term.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/formalAssertions">
    <xsl:if test="count(formalRepresentation) > 1">Problems(</xsl:if>
    <xsl:for-each select="formalRepresentation">
      <xsl:if test="position() > 1">,</xsl:if>
      <xsl:text>Theorem([</xsl:text>
      <xsl:apply-templates select="assumption" mode="items"/>
      <xsl:text>],[],[</xsl:text>
      <xsl:apply-templates select="objective" mode="items"/>
      <xsl:text>])</xsl:text>
    </xsl:for-each>
    <xsl:if test="count(formalRepresentation) > 1">)</xsl:if>
  </xsl:template>
</xsl:stylesheet>
