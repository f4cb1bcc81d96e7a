<?xml version="1.0" encoding="UTF-8"?>
<!-- Cruise import ("Fill from XML file" of the Cruise step): turns a cruise summary report in ISO 19139 (gmd or gmi
     root) into the cruiseModel element that CruiseModel reads. Keyword blocks are told apart by the short name of
     their thesaurus (alternateTitle): C77 data categories, C19 sea areas, C18 countries. The data centre is not
     read: the import takes it from the configuration. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:gmi="http://www.isotc211.org/2005/gmi" xmlns:gmd="http://www.isotc211.org/2005/gmd"
    xmlns:gco="http://www.isotc211.org/2005/gco" xmlns:gml="http://www.opengis.net/gml/3.2"
    xmlns:gml31="http://www.opengis.net/gml" exclude-result-prefixes="gmi gmd gco gml gml31">
 <xsl:output method="xml" indent="no" encoding="UTF-8"/>

 <xsl:template match="/*">
  <xsl:variable name="id" select="gmd:identificationInfo/*[1]"/>
  <xsl:variable name="kw" select="$id/gmd:descriptiveKeywords/gmd:MD_Keywords"/>
  <xsl:variable name="period" select="$id/gmd:extent/gmd:EX_Extent/gmd:temporalElement/gmd:EX_TemporalExtent/gmd:extent/*"/>
  <xsl:variable name="chief" select="$id/gmd:pointOfContact/gmd:CI_ResponsibleParty[gmd:role/gmd:CI_RoleCode/@codeListValue='principalInvestigator'][1]"/>
  <xsl:variable name="platform" select="gmi:acquisitionInformation/gmi:MI_AcquisitionInformation/gmi:platform/gmi:MI_Platform[1]"/>
  <cruiseModel>
   <cref><xsl:value-of select="normalize-space($id/gmd:citation/gmd:CI_Citation/gmd:alternateTitle[1])"/></cref>
   <localCSRIdentifier><xsl:value-of select="normalize-space(gmd:fileIdentifier)"/></localCSRIdentifier>
   <cname><xsl:value-of select="normalize-space($id/gmd:citation/gmd:CI_Citation/gmd:title)"/></cname>
   <shipcode><xsl:value-of select="normalize-space($platform/gmi:identifier/gmd:MD_Identifier/gmd:code)"/></shipcode>
   <shipname><xsl:value-of select="normalize-space($platform/gmi:description)"/></shipname>
   <formattedStartDate><xsl:value-of select="substring(normalize-space($period/gml:beginPosition | $period/gml31:beginPosition), 1, 10)"/></formattedStartDate>
   <formattedEndDate><xsl:value-of select="substring(normalize-space($period/gml:endPosition | $period/gml31:endPosition), 1, 10)"/></formattedEndDate>
   <region><xsl:value-of select="normalize-space($kw[gmd:thesaurusName/gmd:CI_Citation/gmd:alternateTitle = 'C19']/gmd:keyword[1])"/></region>
   <country><xsl:value-of select="normalize-space($kw[gmd:thesaurusName/gmd:CI_Citation/gmd:alternateTitle = 'C18']/gmd:keyword[1])"/></country>
   <laboratories><xsl:value-of select="normalize-space($chief/gmd:organisationName)"/></laboratories>
   <chief><xsl:value-of select="normalize-space($chief/gmd:individualName)"/></chief>
   <comment><xsl:value-of select="normalize-space($id/gmd:abstract)"/></comment>
   <listDatatypes>
    <xsl:for-each select="$kw[gmd:thesaurusName/gmd:CI_Citation/gmd:alternateTitle = 'C77']/gmd:keyword">
     <datatypeModel code="{normalize-space(.)}"/>
    </xsl:for-each>
   </listDatatypes>
  </cruiseModel>
 </xsl:template>
</xsl:stylesheet>
